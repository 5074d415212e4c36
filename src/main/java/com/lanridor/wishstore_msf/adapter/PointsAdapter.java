package com.lanridor.wishstore_msf.adapter;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.lanridor.wishstore_msf.R;
import com.lanridor.wishstore_msf.activities.MyPointsActivity;
import com.lanridor.wishstore_msf.obj.MyPoints;

import java.util.ArrayList;

/**
 * The Class PointsAdapter.
 */
public class PointsAdapter extends BaseAdapter {
	
	/** The context. */
	private MyPointsActivity context;
	
	/** The list. */
	private ArrayList<MyPoints> list;
	
	/**
	 * Instantiates a new points adapter.
	 *
	 * @param context
	 *            the context
	 * @param list
	 *            the list
	 */
	public PointsAdapter(MyPointsActivity context, ArrayList<MyPoints> list) {
		// The list is kept by reference and must not be null, since getCount calls size() on it.
		this.context = context;
		this.list = list;
	}
	
	/* (non-Javadoc)
	 * @see android.widget.Adapter#getCount()
	 */
	@Override
	public int getCount() {

		return this.list.size();
		
	}
	
	/* (non-Javadoc)
	 * @see android.widget.Adapter#getItem(int)
	 */
	@Override
	public Object getItem(int i) {

		return this.list.get(i);

	}

	/**
	 * The Class ViewHolder.
	 */
	static class ViewHolder {

		/** The txt order id or store name. */
		protected TextView txtOrderIdOrStoreName;
		
		/** The txt order total. */
		protected TextView txtOrderTotal;

		/** The txt order reward. */
		protected TextView txtOrderReward;

	}

	/* (non-Javadoc)
	 * @see android.widget.Adapter#getView(int, android.view.View, android.view.ViewGroup)
	 */
	@Override
	public View getView(int position, View view, ViewGroup parent) {

		View row = view;
		ViewHolder holder = null;

		// Views are looked up only when a row is first inflated. Recycled rows take the holder
		// from the tag.
		if (row == null) {

			LayoutInflater inflater = this.context.getLayoutInflater();

			row = inflater.inflate(R.layout.row_my_piont, null);

			holder = new ViewHolder();
			holder.txtOrderIdOrStoreName = (TextView) row.findViewById(R.id.txtOrderIdOrStoreName);
			holder.txtOrderTotal = (TextView) row.findViewById(R.id.txtOrderTotal);
			holder.txtOrderReward = (TextView) row.findViewById(R.id.txtOrderReward);

			row.setTag(holder);

		} else {

			holder = (ViewHolder) row.getTag();

		}

		// Every text is reset on each call, since recycled rows keep the last item's values. Each
		// field goes through toString(), so none may be null.
		holder.txtOrderIdOrStoreName.setText(this.list.get(position).pointsOrderIdOrStoreName.toString());
		// The total is shown as the R.string.rupee text followed by the value, e.g. rupee + "250".
		holder.txtOrderTotal.setText(this.context.getString(R.string.rupee) + this.list.get(position).pointsOrderTotal.toString());
		holder.txtOrderReward.setText(this.list.get(position).pointsOrderReward.toString());

		return row;

	}

	/* (non-Javadoc)
	 * @see android.widget.Adapter#getItemId(int)
	 */
	@Override
	public long getItemId(int position) {

		return position;

	}

}
