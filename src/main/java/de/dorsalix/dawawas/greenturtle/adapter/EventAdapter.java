/*
 * Binds a list of events to rows showing the event's main photo with rounded corners, its name and
 * its first-to-last date, and opens the images screen for an event when its row is clicked.
 * getView reuses rows through a holder stored in the view tag. It hides the image, then submits a
 * load of the main photo to the thread pool with a main-looper handler. Until setArrayList is
 * called the list is null and the adapter reports no rows.
 */
package de.dorsalix.dawawas.greenturtle.adapter;

import android.content.Context;
import android.content.Intent;
import android.os.Handler;
import android.os.Looper;
import android.util.DisplayMetrics;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import de.dorsalix.dawawas.core.entity.EventEntity;
import de.dorsalix.dawawas.core.ui.RoundedBitmapDisplayer;
import de.dorsalix.dawawas.core.util.ImageLoader;
import de.dorsalix.dawawas.core.util.ThreadPoolExutorFactory;
import de.dorsalix.dawawas.greenturtle.R;
import de.dorsalix.dawawas.greenturtle.ui.EventImagesActivity;

import java.util.ArrayList;
import java.util.concurrent.ThreadPoolExecutor;

public class EventAdapter extends BaseAdapter
{
	ThreadPoolExecutor mExecutor = ThreadPoolExutorFactory.getInstance();
	ArrayList<EventEntity> mList;
	private final int roundCorners;
	private final Context mContext;

	public EventAdapter(Context context) {
		DisplayMetrics dm = context.getResources().getDisplayMetrics();
		// 6 dp as whole pixels, rounded to nearest: at density 1.5, 6*1.5+0.5 = 9.5, which the
		// cast makes 9.
		roundCorners = (int) ((6 * dm.density) + 0.5);
		mContext = context;
	}

	public void setArrayList(ArrayList<EventEntity> list)
	{
		this.mList = list;
	}

	@Override
	public int getCount() 
	{
		if (mList!=null)
			return mList.size();
		
		else
			return 0;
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
            view = LayoutInflater.from(mContext).inflate(R.layout.event_item, null);
            holder = new ViewHolderEvent();

            holder.image = view.findViewById(R.id.image);
            holder.title = view.findViewById(R.id.eventname);
            holder.date = view.findViewById(R.id.eventdate);

            view.setTag(holder);
        } else 
        {
            holder = (ViewHolderEvent) view.getTag();
        }

        EventEntity entity = mList.get(position);
        holder.title.setText(entity.getName());
        // A new listener is set on every bind, so a recycled row opens the event now at this
        // position, not the one it showed before.
        view.setOnClickListener(new EventOnClickListener(entity));


		// Hidden before the load so that a recycled row does not show the previous event's photo
		// while the new one is fetched.
		holder.image.setVisibility(View.INVISIBLE);
        holder.date.setText(entity.getDateFirstLast());
        // The tag records which main photo id the reused view is now bound to.
        holder.image.setTag(entity.getMainPhoto().getId());
        mExecutor.submit(new ImageLoader().setImageView(holder.image).
				setParent(entity).
				setPhotoEntity(entity.getMainPhoto()).
				setIsFling(false).
				setSlideIn(true).
				setFilter(new RoundedBitmapDisplayer(roundCorners)).
				setHandler(new Handler(Looper.getMainLooper())));

		return view;
    }

	/**
	 * Starts EventImagesActivity with the clicked event under the "event" extra. It is a
	 * non-static inner class because it uses the adapter's context.
	 */
	class EventOnClickListener  implements View.OnClickListener
	{

		EventEntity mEntity;

		public EventOnClickListener(EventEntity entity)
		{
			mEntity = entity;
		}

		@Override
		public void onClick(View view) {
			mContext.startActivity(new Intent(mContext, EventImagesActivity.class).
					putExtra("event", mEntity));

		}
	}

    private static class ViewHolderEvent
    {
        ImageView image;
        TextView title;
        TextView date;
    }

}
