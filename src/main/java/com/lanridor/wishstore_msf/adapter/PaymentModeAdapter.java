package com.lanridor.wishstore_msf.adapter;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.lanridor.wishstore_msf.R;
import com.lanridor.wishstore_msf.activities.PaymentActivity;
import com.lanridor.wishstore_msf.obj.PaymentModeObject;

import java.util.ArrayList;
import java.util.List;

/**
 * class Name:	PaymentModeAdapter
 *
 */

public class PaymentModeAdapter extends BaseAdapter {

	/** The list. */
	private List<PaymentModeObject> list = new ArrayList<PaymentModeObject>();

	/** The context. */
	private PaymentActivity context;

	/**
	 * Instantiates a new payment mode adapter.
	 *
	 * @param context the context
	 */
	public PaymentModeAdapter(PaymentActivity context) {
		// The activity is kept for its layout inflater in getView.
		this.context = context;
	}

	/**
	 * Sets the list.
	 *
	 * @param objlist the new list
	 */
	public void setList(List<PaymentModeObject> objlist) {
		// Replaces the list by reference and redraws. The list starts empty, so getCount is 0
		// until this runs. Passing null makes getCount throw.
		this.list = objlist;
		notifyDataSetChanged();
	}

	/**
	 * Gets the list.
	 *
	 * @return the list
	 */
	public List< PaymentModeObject > getList() {
		return list;
	}

	/* (non-Javadoc)
	 * @see android.widget.Adapter#getCount()
	 */
	@Override
	public int getCount() {
		return list.size();
	}

	/* (non-Javadoc)
	 * @see android.widget.Adapter#getItem(int)
	 */
	@Override
	public Object getItem(int position) {
		return list.get(position);
	}

	/**
	 * The Class ViewHolder.
	 */
	static class ViewHolder {
		
		/** The txt_payment type. */
		TextView txt_paymentType;
		
		/** The img_payment type. */
		ImageView img_paymentType;
		
	}

	/* (non-Javadoc)
	 * @see android.widget.Adapter#getView(int, android.view.View, android.view.ViewGroup)
	 */
	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		View row = convertView;
		ViewHolder holder = null;

		// Inflate and look up views only for a new row. Recycled rows reuse the holder stored in
		// the tag.
		if (row == null) {

			holder = new ViewHolder();
			LayoutInflater inflater = context.getLayoutInflater();
			row = inflater.inflate(R.layout.activity_payment_option_listitem,	parent, false);
			
			holder.txt_paymentType = (TextView) row.findViewById(R.id.txtProductName);
			holder.img_paymentType = (ImageView) row.findViewById(R.id.imgPaymentType);
			
			row.setTag(holder);

		} else {
			holder = (ViewHolder) row.getTag();
		}

		// Both fields are set on every call because a recycled row still shows the previous item's
		// name and icon. imagId is used as a drawable resource id.
		holder.txt_paymentType.setText(this.list.get(position).name);
		holder.img_paymentType.setImageResource(this.list.get(position).imagId);
		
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
