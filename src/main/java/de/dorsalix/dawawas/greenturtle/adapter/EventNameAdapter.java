/*
 * Fills a list with one text row per event name, reusing rows through a holder kept in the view
 * tag. getItem returns the entity itself and the position serves as its id.
 */
package de.dorsalix.dawawas.greenturtle.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import de.dorsalix.dawawas.core.entity.EventEntity;
import de.dorsalix.dawawas.greenturtle.R;

import java.util.ArrayList;

public class EventNameAdapter extends BaseAdapter
{
	private ArrayList<EventEntity> mList;
	private Context mContext;

	public EventNameAdapter(Context context) {
		mContext = context;
	}

	public void setArrayList(ArrayList<EventEntity> list)
	{
		this.mList = list;
	}

	@Override
	public int getCount() 
	{
		// There is no null check here, so setArrayList must be given a list before the adapter is
		// attached or queried.
		return mList.size();
	}

	@Override
	public Object getItem(int position) 
	{
		return mList.get(position);
	}

	@Override
	public long getItemId(int position) 
	{
		// The position serves as the id, so an event's id changes when the list order changes.
		return position;
	}
	

    @Override
    public View getView(int position, View view, ViewGroup parent) 
    {
        ViewHolderEvent holder;

        if (view == null) 
        {
            view = LayoutInflater.from(mContext).inflate(R.layout.event_name, null);
            holder = new ViewHolderEvent();

            holder.title = view.findViewById(R.id.eventname);

            view.setTag(holder);
        } else 
        {
            holder = (ViewHolderEvent) view.getTag();
        }

        EventEntity entity = mList.get(position);
        holder.title.setText(entity.getName());
       
        return view;
    }

    private static class ViewHolderEvent
    {
        TextView title;
    }

}
