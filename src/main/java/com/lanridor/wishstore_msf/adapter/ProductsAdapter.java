/*
 * Binds a list of ProductsData to product rows in a ListView, filling in name, quality, size,
 * current and old price, quantity, wish-list icon and a thumbnail loaded with Picasso. setList
 * swaps the list in and asks the view to redraw, and getCount, getItem and getView all read that
 * list by position. Taps on a row's buttons are not handled here; each one is passed to the
 * OnListButtonListener with the row position and flags naming the button. The BaseActivity
 * supplies the inflater, the strings and the screen width used to size thumbnails.
 */
package com.lanridor.wishstore_msf.adapter;

import android.graphics.Color;
import android.graphics.Paint;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.LinearLayout;

import com.lanridor.wishstore_msf.R;
import com.lanridor.wishstore_msf.activities.BaseActivity;
import com.lanridor.wishstore_msf.interfaces.OnListButtonListener;
import com.lanridor.wishstore_msf.obj.ProductsData;
import com.lanridor.wishstore_msf.views.MyTextView;
import com.squareup.picasso.Picasso;

import java.util.ArrayList;
import java.util.List;

/**
 * class Name:	ProductsAdapter
 *
 */

public class ProductsAdapter extends BaseAdapter {

	/** The list. */
	private List<ProductsData> list = new ArrayList<ProductsData>();

	/** The context. */
	private BaseActivity context;

	/** The list btn listener. */
	private OnListButtonListener listBtnListener;

	/** The store type. */
	private String storeType;

	/**
	 * Instantiates a new products adapter.
	 *
	 * @param context the context
	 * @param listBtnListener the list btn listener
	 */
	public ProductsAdapter(BaseActivity context,
			OnListButtonListener listBtnListener) {
		this.context = context;
		this.listBtnListener = listBtnListener;
	}

	/**
	 * Sets the list.
	 *
	 * @param objlist the new list
	 */
	public void setList(List<ProductsData> objlist) {
		// The caller's list is kept by reference, so later changes to it show through;
		// notifyDataSetChanged makes the ListView call getView again.
		this.list = objlist;
		notifyDataSetChanged();
	}

	/**
	 * Gets the list.
	 *
	 * @return the list
	 */
	public List< ProductsData > getList() {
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
	public ProductsData getItem(int position) {
		return list.get(position);
	}

	/**
	 * The Class ViewHolder.
	 */
	static class ViewHolder {

		/** The product, wish list, add and subtract images. */
		ImageView imgProduct, imgWishList, imgAdd, imgSubtract;

		/** The lyt add sub. */
		LinearLayout lytAddSub;

		/** The product text fields. */
		MyTextView txtName, txtSKU, txtQuality, txtProductUnitQuantity, txtMRP, txtMRPOffer, txtQty;

	}

	/* (non-Javadoc)
	 * @see android.widget.Adapter#getView(int, android.view.View, android.view.ViewGroup)
	 */
	@Override
	public View getView(final int position, View view, ViewGroup parent) {

		View row = view;
		ViewHolder holder = null;

		// A null view means there is no row to reuse, so the layout is inflated and its lookups
		// are cached in a ViewHolder set as the tag. Reused rows then skip findViewById.
		if (row == null) {

			holder = new ViewHolder();
			LayoutInflater inflater = context.getLayoutInflater();
			// Passing parent with attachToRoot false keeps the XML layout params and leaves
			// attaching the row to the ListView.
			row = inflater.inflate(R.layout.activity_products_listitem, parent, false);

			holder.imgProduct = (ImageView) row.findViewById(R.id.imgProductImage);
			holder.txtName = (MyTextView) row.findViewById(R.id.txtProductName);
			holder.txtSKU = (MyTextView) row.findViewById(R.id.txtProductSKU);
			holder.txtQuality = (MyTextView) row.findViewById(R.id.txtProductQuality);
			holder.txtProductUnitQuantity = (MyTextView) row.findViewById(R.id.txtProductUnitQuantity);
			holder.txtMRP = (MyTextView) row.findViewById(R.id.txtProductMRP);
			holder.txtMRPOffer = (MyTextView) row.findViewById(R.id.txtProductMRPOffer);

			holder.lytAddSub = (LinearLayout) row.findViewById(R.id.lytAddSub);
			holder.imgAdd = (ImageView) row.findViewById(R.id.imgAdd);
			holder.imgSubtract = (ImageView) row.findViewById(R.id.imgSubtract);
			holder.txtQty = (MyTextView) row.findViewById(R.id.txtQty);

			holder.imgWishList = (ImageView) row.findViewById(R.id.imgWishList);

			row.setTag(holder);

		} else {

			holder = (ViewHolder) row.getTag();

		}

		// Every field is set on each call, because a reused row still shows the previous product's
		// values.
		holder.txtName.setText(list.get(position).ProductName);
		holder.txtName.setTextColor(Color.BLACK);
		holder.txtQuality.setText(list.get(position).QualityType);
		holder.txtProductUnitQuantity.setText(list.get(position).Size);
		holder.txtMRP.setText(context.getString(R.string.rupee) + list.get(position).UnitPrice);
		holder.txtMRPOffer.setText(context.getString(R.string.rupee) + list.get(position).OldUnitPrice);
		holder.txtMRPOffer.setPaintFlags(Paint.STRIKE_THRU_TEXT_FLAG);
		holder.txtQty.setText(list.get(position).qty);

		// Prices are strings parsed as floats, and a non-numeric one throws NumberFormatException.
		// For UnitPrice "80" and OldUnitPrice "100", 80 < 100, so the current price is red and the
		// struck-through old price is black. Equal prices hide the old one with a transparent
		// colour, and a higher current price greys out both.
		if (Float.parseFloat(list.get(position).UnitPrice) < Float.parseFloat(list.get(position).OldUnitPrice)) {

			holder.txtMRP.setTextColor(Color.RED);
			holder.txtMRPOffer.setTextColor(Color.BLACK);

		} else if (Float.parseFloat(list.get(position).UnitPrice) == Float.parseFloat(list.get(position).OldUnitPrice)) {

			holder.txtMRP.setTextColor(Color.BLACK);
			holder.txtMRPOffer.setTextColor(Color.TRANSPARENT);

		} else {

			holder.txtMRPOffer.setTextColor(Color.DKGRAY);
			holder.txtMRP.setTextColor(Color.DKGRAY);

		}

		// Listeners are set on every bind so the captured position matches the row's current item.
		// Here the fifth flag marks a wish-list tap.
		holder.imgWishList.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {

				listBtnListener.onButtonClicked(position, false, false, false,true);

			}
		});

		// The second flag marks add.
		holder.imgAdd.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {

				listBtnListener.onButtonClicked(position, true, false,false,false);

			}
		});

		holder.imgSubtract.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {

				// The third flag marks subtract.
				listBtnListener.onButtonClicked(position, false, true,false,false);

			}
		});

		// Any value ending in "false" shows the add icon, and anything else shows added.
		if (list.get(position).isFavoriates.endsWith("false")) {

			holder.imgWishList.setImageResource(R.drawable.add);

		} else {

			holder.imgWishList.setImageResource(R.drawable.added);

		}

		int size = context.metrices.widthPixels / 5;
		String strlogo = list.get(position).ProductThumb.replace("\\", "");
		System.out.println("path" + strlogo);
		Picasso.with(context)
		.load(strlogo).resize(size, size)
		.placeholder(R.mipmap.ic_launcher).into(holder.imgProduct);

		return row;

	}

	/* (non-Javadoc)
	 * @see android.widget.Adapter#getItemId(int)
	 */
	@Override
	public long getItemId(int position) {
		// The row id is just the position.
		return position;
	}

}
