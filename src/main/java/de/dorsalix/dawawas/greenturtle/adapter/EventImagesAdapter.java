/*
 * Shows an event's images as cropped thumbnails and opens a full-screen viewer at the tapped
 * position. Both setEvent and setImageList must be called before rows are drawn or tapped. getView
 * reads the list taken from the ImageList, each load uses the event as its parent, and the click
 * handler serializes the whole ImageList to JSON. The public isFling flag is read on each bind and
 * handed to the loader, so the owner can change how loads behave while the list scrolls.
 */
package de.dorsalix.dawawas.greenturtle.adapter;

import android.content.Context;
import android.content.Intent;
import android.graphics.drawable.Drawable;
import android.os.Handler;
import android.os.Looper;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;

import de.dorsalix.dawawas.core.entity.EventEntity;
import de.dorsalix.dawawas.core.entity.ImageEntity;
import de.dorsalix.dawawas.core.entity.list.ImageList;
import de.dorsalix.dawawas.core.util.ImageLoader;
import de.dorsalix.dawawas.core.util.ThreadPoolExutorFactory;
import de.dorsalix.dawawas.greenturtle.R;
import de.dorsalix.dawawas.greenturtle.ui.ShowImageActivity;

import java.io.File;
import java.io.FileWriter;
import java.io.IOException;
import java.util.ArrayList;
import java.util.concurrent.ThreadPoolExecutor;

public class EventImagesAdapter extends BaseAdapter {
    ThreadPoolExecutor mExecutor = ThreadPoolExutorFactory.getInstance();
    public boolean isFling;
    private final Context mContext;
    private ImageList mImageList;
    private EventEntity mEventEntity;
    private final Drawable placeholder;
    private ArrayList<ImageEntity> mList;


    public EventImagesAdapter(Context context) {
        mContext = context;
        placeholder = context.getResources().getDrawable(R.drawable.placeholder);
    }

    public void setEvent(EventEntity eventEntity) {
        mEventEntity = eventEntity;
    }

    public void setImageList(ImageList imageList) {
        mImageList = imageList;
        // Caches the ImageList's inner list for getCount and getView. The ImageList itself is kept
        // for the JSON written on click.
        mList = mImageList.getList();
    }

    @Override
    public int getCount() {
        if (mList != null) {
            return mList.size();
        } else {
            return 0;
        }
    }

    @Override
    public Object getItem(int position) {
        return null;
    }

    @Override
    public long getItemId(int position) {
        return 0;
    }


    @Override
    public View getView(int position, View view, ViewGroup parent) {
        ViewHolderImage holder;

        if (view == null) {
            // Inflated with the parent but not attached to it, so the layout's own size parameters
            // apply inside that parent.
            view = LayoutInflater.from(mContext).inflate(R.layout.event_image_item, parent, false);
            holder = new ViewHolderImage();

            holder.image = view.findViewById(R.id.image);

            view.setTag(holder);
        } else {
            holder = (ViewHolderImage) view.getTag();
        }

        // Reset first so that a recycled cell shows the placeholder, not its last image, until the
        // new image loads.
        holder.image.setImageDrawable(placeholder);

        ImageEntity entity = mList.get(position);
        holder.image.setTag(entity.getId());
        // The listener keeps the position rather than the entity because the viewer opens by index
        // into the same list.
        holder.image.setOnClickListener(new EventImageOnClickListener(position));
        holder.image.setScaleType(ImageView.ScaleType.CENTER_CROP);

        mExecutor.submit(new ImageLoader().
                setParent(mEventEntity).
                setImageView(holder.image).
                setPhotoEntity(entity).
                setIsFling(isFling).
                setHandler(new Handler(Looper.getMainLooper())));

        return view;
    }

    class EventImageOnClickListener implements View.OnClickListener {

        int mPosition;

        public EventImageOnClickListener(int position) {
            mPosition = position;
        }

        @Override
        public void onClick(View view) {
            // Writes the list's JSON to a new, uniquely named temp file in the cache directory and
            // passes only the file's path. This keeps the list out of the intent extras. The
            // viewer receives the path, the start position and the event. An IOException is
            // rethrown unchecked, so a failed write ends the click in a crash.
            try {
                String jsonText = mImageList.toJson();
                File tempFile = File.createTempFile("imageList", ".tmp", mContext.getCacheDir());
                FileWriter writer = new FileWriter(tempFile);
                writer.write(jsonText);
                writer.close();
                Intent intent = new Intent(mContext, ShowImageActivity.class);
                intent.putExtra("position", mPosition);
                intent.putExtra("event", mEventEntity);
                intent.putExtra("listFilePath", tempFile.getAbsolutePath());
                mContext.startActivity(intent);
            } catch (IOException e) {
                throw new RuntimeException(e);
            }
        }
    }

    static public class ViewHolderImage {
        public ImageView image;
        public int position;
    }

}
