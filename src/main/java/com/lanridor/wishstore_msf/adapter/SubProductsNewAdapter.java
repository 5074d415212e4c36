/*
 * Backs a list of product cards, each showing the name, the current price, a struck-through old
 * price and a thumbnail loaded by Picasso, with the image and card sized as fixed fractions of the
 * screen. The adapter shows `list`, the object the caller passed in, and changes it in place,
 * while tempArrayList keeps a separate copy of every product known so far. The constructor and
 * setList fill that copy, addProducts appends further pages to it, and filter rebuilds the shown
 * list from it using a case-insensitive name match. Tapping a card opens ProductActivity with the
 * product's ids as extras.
 */
package com.lanridor.wishstore_msf.adapter;

import android.content.Intent;
import android.graphics.Color;
import android.graphics.Paint;
import android.support.v7.widget.CardView;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.lanridor.wishstore_msf.R;
import com.lanridor.wishstore_msf.activities.BaseActivity;
import com.lanridor.wishstore_msf.activities.ProductActivity;
import com.lanridor.wishstore_msf.obj.ProductsData;
import com.squareup.picasso.Picasso;

import java.util.ArrayList;
import java.util.List;
import java.util.Locale;

public class SubProductsNewAdapter extends BaseAdapter {
	private BaseActivity context;
	private List<ProductsData> list;
	/**
	 * Scratch value that only holds the name of the row bound last.
	 */
	private String productName;
	private List<ProductsData> tempArrayList;
	private String categoryId;

	public SubProductsNewAdapter(BaseActivity context,
			List<ProductsData> list, String categoryId) {
		this.context = context;
		this.list = list;
		this.categoryId = categoryId;

		// This snapshot is what filter searches and restores from. A new list given later to
		// setList replaces it.
		tempArrayList = new ArrayList<ProductsData>();
		tempArrayList.addAll(list);
	}

	public void setList(List<ProductsData> list) {
		// A new list of products becomes the snapshot that filter searches. The list already
		// shown (sorted in place by the caller) may be a filtered part, so its snapshot stays.
		if (list != this.list) {
			tempArrayList = new ArrayList<ProductsData>(list);
		}
		this.list = list;
		notifyDataSetChanged();
	}

	/** A further page's products join the snapshot, so a search finds them and clearing it keeps them. */
	public void addProducts(List<ProductsData> products) {
		tempArrayList.addAll(products);
	}

	public List<ProductsData> getList() {
		return list;
	}

	@Override
	public int getCount() {
		return list.size();
	}

	@Override
	public Object getItem(int i) {
		return list.get(i);
	}

	@Override
	public long getItemId(int i) {
		return i;
	}

	@Override
	public View getView(final int position, View convertView, ViewGroup parent) {

		final ViewHolder holder;
		View rowView = convertView;

		if (convertView == null) {
			holder = new ViewHolder();
			LayoutInflater inflater = context.getLayoutInflater();
			rowView = inflater.inflate(R.layout.row_subproducts_list, parent, false);
			holder.cv = (CardView) rowView.findViewById(R.id.cv);
			holder.imgProduct = (ImageView) rowView.findViewById(R.id.imgProductImage);
			holder.txtName = (TextView) rowView.findViewById(R.id.txtProductName);
			holder.txtMRP = (TextView) rowView.findViewById(R.id.txtProductMRP);
			holder.txtMRPOffer = (TextView) rowView.findViewById(R.id.txtProductMRPOffer);
			holder.lytAddSub = (LinearLayout) rowView.findViewById(R.id.lytAddSub);
			rowView.setTag(holder);
		} else {
			holder = (ViewHolder) convertView.getTag();
		}

		productName = list.get(position).ProductName;
		// Hyphens are removed only from the displayed name; the intent below still carries the raw
		// ProductName.
		productName = productName.replace("-", "");
		holder.txtName.setText(productName);

		holder.txtMRP.setText(context.getString(R.string.rupee) + " "+ list.get(position).UnitPrice);
		holder.txtMRPOffer.setText(context.getString(R.string.rupee) + " "+ list.get(position).OldUnitPrice);
		holder.txtMRPOffer.setPaintFlags(Paint.STRIKE_THRU_TEXT_FLAG);

		// Prices are strings, and Float.parseFloat below throws NumberFormatException on any price
		// that is not numeric.
		if (list.get(position).OldUnitPrice.equalsIgnoreCase("0")) {
			holder.txtMRPOffer.setVisibility(View.GONE);
		}else {
			holder.txtMRPOffer.setVisibility(View.VISIBLE);
		}
		
		// The old price stays visible only for a real discount. UnitPrice "80" against
		// OldUnitPrice "100" shows a red price and a black struck "100". "100" against "100" shows
		// a black price and hides the old one. "120" against "100" shows the price in dark grey
		// and hides the old one.
		if(  Float.parseFloat(list.get(position).UnitPrice) < Float.parseFloat(list.get(position).OldUnitPrice)) {

			holder.txtMRP.setTextColor(Color.RED);
			holder.txtMRPOffer.setTextColor(Color.BLACK);
		}else if(Float.parseFloat(list.get(position).UnitPrice) == Float.parseFloat(list.get(position).OldUnitPrice)){
			
			holder.txtMRP.setTextColor(Color.BLACK);
			holder.txtMRPOffer.setVisibility(View.GONE);
		}else{
			holder.txtMRPOffer.setVisibility(View.GONE);
			holder.txtMRPOffer.setTextColor(Color.DKGRAY);
			holder.txtMRP.setTextColor(Color.DKGRAY);
		}
		
		// Size image and card as a percentage of the screen
		double displayWidth = holder.imgProduct.getResources().getDisplayMetrics().widthPixels;
		double displayHeight = holder.imgProduct.getResources().getDisplayMetrics().heightPixels;

		// On a 1080 x 1920 screen the image becomes 334 x 288 and the card 507 x 518, because each
		// cast truncates the fraction.
		holder.imgProduct.getLayoutParams().width = (int) ((displayWidth * 31 / 100));
		holder.imgProduct.getLayoutParams().height = (int) ((displayHeight * 15) / 100);

		holder.cv.getLayoutParams().width = (int) ((displayWidth * 47 / 100));
		holder.cv.getLayoutParams().height = (int) ((displayHeight * 27) / 100);

		String productUrl = list.get(position).ProductThumb;
		// Strips backslashes, so an escaped "\/" in the URL becomes "/". Picasso refuses an empty
		// path; a null one shows the placeholder instead.
		productUrl = productUrl.replace("\\", "");

		// Until the download finishes, or when there is no URL, the launcher icon is shown.
		Picasso.with(context).load(productUrl.isEmpty() ? null : productUrl).placeholder( R.mipmap.ic_launcher).into(holder.imgProduct);

		// The listener is set on every bind, so the captured position matches the product this
		// card currently shows.
		holder.cv.setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View v) {
				Intent i = new Intent(context, ProductActivity.class);
				i.putExtra("ProductId", list.get(position).ProductId);
				i.putExtra("productName",	list.get(position).ProductName);
				i.putExtra("CategoryId", categoryId);
				// TextUtils.isEmpty is true for both null and "", so an adapter created without a
				// category passes the product's own CategoryId instead.
				if(TextUtils.isEmpty(categoryId)){
					i.putExtra("CategoryId",	list.get(position).CategoryId);
				}
				i.putExtra("StoreId", list.get(position).StoreId);
				// The flag is passed as the string "false", not as a boolean.
				i.putExtra("isFav", "false");
				context.startActivity(i);
				System.out.println("CategoryId: "+list.get(position).CategoryId);
			}
		});

		return rowView;
	}

	public void filter(String text) {
		// Both the query and each name are lowercased with the default locale, so "Rice" and
		// "rice" match the same products.
		text = text.toLowerCase(Locale.getDefault());
		// This empties the caller's own list object. The snapshot is always a separate ArrayList,
		// so clearing the list never loses products.
		list.clear();
		if (text.length() == 0) {
			// An empty query restores every product in the snapshot, including pages added through
			// addProducts.
			list.addAll(tempArrayList);
		} else {
			for (ProductsData subProductsItem : tempArrayList) {
				if (subProductsItem.ProductName.toLowerCase(Locale.getDefault()).contains(text))
					list.add(subProductsItem);
			}
		}
		notifyDataSetChanged();
	}

	/**
	 * Caches the row's views in its tag, so a recycled row skips findViewById.
	 */
	static class ViewHolder {
		ImageView imgProduct;
		TextView txtName, txtProductUnitQuantity, txtMRP, txtQuality, txtMRPOffer;
		LinearLayout lytAddSub;
		CardView cv;
	}

}
