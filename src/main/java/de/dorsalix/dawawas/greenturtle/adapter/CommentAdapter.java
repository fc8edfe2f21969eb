/*
 * Binds a list of comments to list rows, each showing the commenter's photo, the name with the
 * comment date, and the comment text rendered from HTML. getView inflates a row or reuses one
 * through a holder kept in the row's tag, then submits a load of the commenter's photo to the
 * thread pool. setArrayList replaces the whole list. The adapter starts with an empty list, so it
 * reports zero rows until one is set.
 */
package de.dorsalix.dawawas.greenturtle.adapter;

import android.content.Context;
import android.os.Handler;
import android.text.Html;
import android.util.DisplayMetrics;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import de.dorsalix.dawawas.core.api.ApiResult;
import de.dorsalix.dawawas.core.entity.CommentEntity;
import de.dorsalix.dawawas.core.entity.EventEntity;
import de.dorsalix.dawawas.core.ui.RoundUpperLeftCorner;
import de.dorsalix.dawawas.core.util.ImageLoader;
import de.dorsalix.dawawas.core.util.ThreadPoolExutorFactory;
import de.dorsalix.dawawas.greenturtle.R;

import java.net.HttpURLConnection;
import java.util.ArrayList;
import java.util.concurrent.ThreadPoolExecutor;

public class CommentAdapter extends BaseAdapter
{
	ThreadPoolExecutor mExecutor = ThreadPoolExutorFactory.getInstance();
	ArrayList<CommentEntity> mList;
	private final Context mContext;
	private final int roundCorners;

	public CommentAdapter(Context context) {
		mContext = context;
		mList = new ArrayList<>();
		DisplayMetrics dm = context.getResources().getDisplayMetrics();
		// Corner radius of 8 dp in pixels, rounded to the nearest whole pixel: at density 2.0,
		// 8*2.0+0.5 = 16.5, which the cast makes 16.
		roundCorners = (int) ((8 * dm.density) + 0.5);
	}

	
	public void setArrayList(ArrayList<CommentEntity> list)
	{
		// Keeps the given list itself rather than a copy, and does not notify the view, so the new
		// rows appear only at the next redraw.
		this.mList = list;
	}

	@Override
	public int getCount() 
	{
		return mList.size();
	}

	@Override
	public Object getItem(int position) 
	{
		return null;
	}

	@Override
	public long getItemId(int position) 
	{
		return 0;
	}


    @Override
    public View getView(int position, View view, ViewGroup parent) 
    {
        ViewHolderEvent holder;

        if (view == null) 
        {
            view = LayoutInflater.from(mContext).inflate(R.layout.comment_item, null);
            holder = new ViewHolderEvent();

            holder.image = view.findViewById(R.id.image);
            holder.nameAndDate = view.findViewById(R.id.dateandname);
            holder.comment = view.findViewById(R.id.comment);

            view.setTag(holder);
        } else 
        {
            holder = (ViewHolderEvent) view.getTag();
        }

        CommentEntity entity = mList.get(position);
        // Commenter photos belong to no real event, so a local EventEntity built from an empty OK
        // result, with its id set to "user", is passed to the loader as their parent.
        EventEntity userParent = new EventEntity(new ApiResult("", HttpURLConnection.HTTP_OK));
        userParent.setId("user");

        // Tags the possibly reused image view with the user id before the load is submitted, so
        // the view records which photo it is bound to.
        holder.image.setTag(entity.getUser().getId());
        // The Handler is created on the thread running getView, the UI thread, so the loader can
        // post results back to it.
        mExecutor.submit(new ImageLoader().setImageView(holder.image).
                setParent(userParent).
                setPhotoEntity(entity.getUser()).
                setIsFling(false).
                setFilter(new RoundUpperLeftCorner(roundCorners)).
                setHandler(new Handler()));

        holder.nameAndDate.setText(entity.getUser().getFirstName()+" "+entity.getUser().getLastName()+"\n"+entity.getDateComment());
        holder.comment.setText(Html.fromHtml(entity.getCommentText()));

       
        return view;
    }

    private static class ViewHolderEvent
    {

        ImageView image;
        TextView nameAndDate;
        TextView comment;

    }

}
