/*
 * Supplies rows for an AdapterView of events. Each row shows the event name and a Picasso-loaded
 * image in a layout that is 43% of the screen height. setList swaps the backing list without
 * notifying, so the view refreshes only when the caller invokes notifyDataSetChanged. Tapping a
 * row opens MatungaDetailsActivity for id "1" or MatungaFestivalEventsActivity for id "2"; any
 * other id does nothing.
 */
package com.lanridor.wishstore_msf.adapter;

import android.content.Intent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.lanridor.wishstore_msf.R;
import com.lanridor.wishstore_msf.activities.MatungaDetailsActivity;
import com.lanridor.wishstore_msf.activities.MatungaFestivalEventsActivity;
import com.lanridor.wishstore_msf.activities.OneMaatunguaActivity;
import com.lanridor.wishstore_msf.obj.EventsObject;
import com.squareup.picasso.Picasso;

import java.util.ArrayList;
import java.util.List;

public class EventsMainAdapter extends BaseAdapter {
	/**
	 * Starts empty, so getCount returns 0 until setList is called.
	 */
	private List<EventsObject> list = new ArrayList<EventsObject>();
    private OneMaatunguaActivity appContext;
    private int evenrow;

    public EventsMainAdapter(OneMaatunguaActivity appContext) {
        this.appContext = appContext;
    }

    public void setList(List<EventsObject> list) {
        this.list = list;
    }

    public List<EventsObject> getList() {
        return list;
    }

    @Override
    public int getCount() {
        return list.size();
    }

    @Override
    public Object getItem(int position) {
        // Returns the position boxed as an Integer, not the EventsObject; callers that need the
        // event must read it through getList.
        return position;
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public int getViewTypeCount() {

        // BaseAdapter's default getItemViewType returns 0 for every position, so all rows come
        // from the single row_main_events layout.
        return 2;
    }

    @Override
    public View getView(final int position, View convertView, ViewGroup parent) {
		ViewHolder holder = null;
        int type = getItemViewType(position);
		// The row is inflated and its views are looked up once, then kept in the tag so recycled
		// rows skip findViewById.
		if (convertView == null) {
			holder = new ViewHolder();
			convertView = appContext.getLayoutInflater().inflate(R.layout.row_main_events, parent, false);
			holder.imgEvent = (ImageView) convertView.findViewById(R.id.imgEvent);
			holder.txtEventName = (TextView) convertView.findViewById(R.id.txtEventName);
            holder.lytMain = (RelativeLayout) convertView.findViewById(R.id.lytMain);
			convertView.setTag(holder);
		}
        else {
			holder = (ViewHolder) convertView.getTag();
		}

        holder.txtEventName.setText(list.get(position).EventsActivityName);

        // Full-screen metrics are used, so a 2000 px tall screen gives an 860 px row.
        int height = holder.lytMain.getResources().getDisplayMetrics().heightPixels ;
        int width = holder.lytMain.getResources().getDisplayMetrics().widthPixels;

        // Row takes 43% of the screen height
        holder.lytMain.getLayoutParams().height = (height*43)/100;

        // The launcher icon is shown until the image loads.
        Picasso.with(appContext).load(list.get(position).EventsActivityImage).placeholder(R.mipmap.ic_launcher).into(holder.imgEvent);


        holder.lytMain.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {

                // Ids are compared as strings, so a null EventsActivityId throws when the row is
                // tapped.
                if (list.get(position).EventsActivityId.equals("1")){

                    appContext.startActivity(new Intent(appContext, MatungaDetailsActivity.class));

                } else if (list.get(position).EventsActivityId.equals("2")){

                    appContext.startActivity(new Intent(appContext, MatungaFestivalEventsActivity.class));
                }

            }
        });

        return convertView;
	}
	static class ViewHolder {
		ImageView imgEvent;
		TextView txtEventName;
        RelativeLayout lytMain;

	}

}
