/*
 * Adapter that fills a ListView with the stores that sell a searched product, each row built from
 * the row_favourite_stores_ layout. getView inflates a row only when no recycled view is offered
 * and keeps its child views in a ViewHolder stored as the row's tag. On each call it fills the row
 * from the StoreData at that position: name, a "Buy at" price line, contact numbers, address,
 * store type and a Picasso-loaded image. A tap on the card opens ProductActivity for that store
 * and product. The list is supplied through setList, which does not notify the view itself.
 */
package com.lanridor.wishstore_msf.adapter;

import android.content.Context;
import android.content.Intent;
import android.support.v7.widget.CardView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.lanridor.wishstore_msf.R;
import com.lanridor.wishstore_msf.activities.ProductActivity;
import com.lanridor.wishstore_msf.activities.SearchProductListActivity;
import com.lanridor.wishstore_msf.obj.StoreData;
import com.squareup.picasso.Picasso;

import java.util.ArrayList;
import java.util.List;

public class SearchProductByStoreAdapter extends BaseAdapter {
	/**
	 * Starts empty, so getCount returns 0 until setList supplies data.
	 */
	private List<StoreData> list = new ArrayList<StoreData>();
	private SearchProductListActivity appContext;
	private int evenrow;
	private String productName;
	private String productId;

	/**
	 * Caches the row's child views so a recycled row skips the findViewById lookups.
	 */
	static class ViewHolder {
		TextView txt_mob1, txt_mob2, txt_mob3, txtShopName, txtStoreRate,
				txtAddress, txtStoreType;
		ImageView imgStore, imgPhone1, imgFav;
		CardView card_view;
	}

	/**
	 * The name and id are only kept in fields; the click handler in getView reads the product name
	 * and id from each StoreData instead.
	 */
	public SearchProductByStoreAdapter(SearchProductListActivity appContext,
			String name, String id) {
		super();
		this.appContext = appContext;
		this.productName = name;
		this.productId = id;
	}

	/**
	 * Swaps the reference without calling notifyDataSetChanged, so the ListView shows the new
	 * stores only after the caller notifies it.
	 */
	public void setList(List<StoreData> list) {
		this.list = list;
	}

	public List<StoreData> getList() {
		return list;
	}

	@Override
	public int getCount() {
		return list.size();
	}

	@Override
	public Object getItem(int position) {
		// Returns the position boxed as an Integer rather than the StoreData; use
		// getList().get(position) to reach the store.
		return position;
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public int getViewTypeCount() {

		return 2;

	}

	@Override
	public View getView(final int position, View convertView, ViewGroup parent) {
		View rowView = null;
		ViewHolder viewHolder = null;
		getItemViewType(position);
		// A null convertView means nothing can be reused, so a row is inflated and its views
		// cached in the tag; otherwise the cached holder is read back.
		if (convertView == null) {
			viewHolder = new ViewHolder();
			LayoutInflater li = (LayoutInflater) appContext
					.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
			rowView = li.inflate(R.layout.row_favourite_stores_, parent, false);

			viewHolder.txtShopName = (TextView) rowView
					.findViewById(R.id.txtShopName);
			viewHolder.txtStoreRate = (TextView) rowView
					.findViewById(R.id.txtStoreRate);
			
			viewHolder.txt_mob1 = (TextView) rowView.findViewById(R.id.txt_mob1);
			viewHolder.txt_mob2 = (TextView) rowView.findViewById(R.id.txt_mob2);
			viewHolder.txt_mob3 = (TextView) rowView.findViewById(R.id.txt_mob3);
			viewHolder.txtAddress = (TextView) rowView
					.findViewById(R.id.txtAddress);
			viewHolder.txtStoreType = (TextView) rowView
					.findViewById(R.id.txtStoreType);

			viewHolder.imgStore = (ImageView) rowView
					.findViewById(R.id.imgStore);
			viewHolder.imgFav = (ImageView) rowView
					.findViewById(R.id.imgFav);
			viewHolder.imgPhone1 = (ImageView) rowView
					.findViewById(R.id.imgPhone1);

			viewHolder.card_view = (CardView) rowView
					.findViewById(R.id.card_view);

			

			rowView.setTag(viewHolder);

		} else {
			rowView = convertView;
			viewHolder = (ViewHolder) rowView.getTag();
		}

		// The favourite heart from the shared row layout is always hidden in this list.
		viewHolder.imgFav.setVisibility(View.GONE);
		
		// recycled rows may have numbers hidden by a previous item
		if(list.get(position).Mobile1.equals(""))
		{
			viewHolder.imgPhone1.setVisibility(View.GONE);
			viewHolder.txt_mob1.setVisibility(View.GONE);
		}
		else
		{
			viewHolder.imgPhone1.setVisibility(View.VISIBLE);
			viewHolder.txt_mob1.setVisibility(View.VISIBLE);
		}
		// Mobile2 and Phone are shown or hidden independently of each other and of Mobile1, so a
		// row can show all three numbers. Each of these fields must be non-null, since equals is
		// called on it.
		if(list.get(position).Mobile2.equals(""))
		{
			viewHolder.txt_mob2.setVisibility(View.GONE);
		}
		else
		{
			viewHolder.txt_mob2.setVisibility(View.VISIBLE);
		}
		if(list.get(position).Phone.equals(""))
		{
			viewHolder.txt_mob3.setVisibility(View.GONE);
		}
		else
		{
			viewHolder.txt_mob3.setVisibility(View.VISIBLE);
		}
		viewHolder.txtShopName.setText(list.get(position).StoreName);
		viewHolder.txtStoreRate.setVisibility(View.VISIBLE);
		// With Total "250" the line reads "Buy at", the rupee string resource, a space, then
		// "250".
		viewHolder.txtStoreRate.setText("Buy at "
				+ appContext.getString(R.string.rupee) + " "
				+ list.get(position).Total);
		viewHolder.txt_mob1.setText(list.get(position).Mobile1);
		viewHolder.txt_mob2.setText(list.get(position).Mobile2);
		viewHolder.txt_mob3.setText(list.get(position).Phone);
		viewHolder.txtAddress
				.setText(list.get(position).Address1);
		viewHolder.txtStoreType.setText(list.get(position).StoreTypeName);
		
		// The image is a square one eighth of the screen width, e.g. 1080 px wide gives 135 x 135.
		// The launcher icon shows until the download finishes.
		int width = viewHolder.card_view.getResources().getDisplayMetrics().widthPixels / 8;
		Picasso.with(appContext).load(list.get(position).StoreImage)
				.resize(width, width).placeholder(R.mipmap.ic_launcher)
				.into(viewHolder.imgStore);

		// The listener is set again on every call so that a recycled card opens the store now
		// bound to it, not the one it showed before.
		viewHolder.card_view.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View arg0) {

				Intent in = new Intent(appContext, ProductActivity.class);
				// The target reads these keys, so their spelling and case ("StoreId",
				// "CategoryId", "productName", "ProductId") must stay as written.
				in.putExtra("StoreId", list.get(position).StoreId);
				in.putExtra("CategoryId", list.get(position).CategoryId);
				in.putExtra("productName", list.get(position).productName);
				in.putExtra("ProductId", list.get(position).productId);

				appContext.startActivity(in);

			}
		});

		return rowView;
	}

	
}
