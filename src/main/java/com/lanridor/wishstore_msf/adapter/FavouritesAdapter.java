/*
 * Supplies the rows of a favourite-products list shown by FavouritesProducts, binding each
 * ProductsData item to a recycled row whose child views are cached in a ViewHolder stored as the
 * row's tag. The activity pushes data in through setList, which replaces the backing list and asks
 * the list to redraw. While binding, each row reads its cart quantity through the activity's
 * dataManager and sizes its thumbnail from the activity's metrices, so both must be set before
 * rows are drawn. Taps on the add, subtract and wishlist icons change nothing here; they are
 * passed back, with the row position, to the OnListButtonListener given to the constructor.
 */
package com.lanridor.wishstore_msf.adapter;

import android.graphics.Color;
import android.graphics.Paint;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.LinearLayout;

import com.lanridor.wishstore_msf.R;
import com.lanridor.wishstore_msf.activities.FavouritesProducts;
import com.lanridor.wishstore_msf.interfaces.OnListButtonListener;
import com.lanridor.wishstore_msf.obj.ProductsData;
import com.lanridor.wishstore_msf.views.MyTextView;
import com.squareup.picasso.Picasso;

import java.util.ArrayList;
import java.util.List;

public class FavouritesAdapter extends BaseAdapter {
	private FavouritesProducts context;
	/**
	 * Starts empty, so getCount returns 0 until setList is called.
	 */
	private List<ProductsData> list = new ArrayList<>();
	private OnListButtonListener listBtnListener;
	public FavouritesAdapter(FavouritesProducts context,
                             OnListButtonListener listBtnListener) {
		this.context = context;
		this.listBtnListener = listBtnListener;
	}

	/**
	 * Keeps the caller's list by reference, so later changes to it appear on the next redraw; it
	 * must not be null, because getCount calls size on it.
	 */
	public void setList(List<ProductsData> list) {
		this.list = list;
		notifyDataSetChanged();
	}

	public List<ProductsData> getList() {
		return list;
	}

	@Override
	public int getCount() {
		return list.size();
	}

	@Override
	public Object getItem(int position) {
		return list.get(position);
	}

	@Override
	public long getItemId(int position) {

		// Ids are plain positions, so they do not stay with a product when setList changes the
		// order.
		return position;
	}

	@Override
	public View getView(final int position, View convertView, ViewGroup parent) {
		ViewHolder holder = null;
		// A fresh row is inflated and its children are looked up once; a recycled row reuses the
		// holder from its tag, which saves repeated findViewById calls.
		if (convertView == null) {
			holder = new ViewHolder();
			convertView = context.getLayoutInflater().inflate(
					R.layout.activity_products_listitem, parent, false);
			holder.imgProduct = (ImageView) convertView
					.findViewById(R.id.imgProductImage);
			holder.txtName = (MyTextView) convertView
					.findViewById(R.id.txtProductName);
			holder.txtSKU = (MyTextView) convertView
					.findViewById(R.id.txtProductSKU);
			holder.txtQuality = (MyTextView) convertView
					.findViewById(R.id.txtProductQuality);
			holder.txtProductUnitQuantity = (MyTextView) convertView
					.findViewById(R.id.txtProductUnitQuantity);
			holder.txtMRP = (MyTextView) convertView
					.findViewById(R.id.txtProductMRP);
			holder.txtMRPOffer = (MyTextView) convertView
					.findViewById(R.id.txtProductMRPOffer);

			holder.lytAddSub = (LinearLayout) convertView
					.findViewById(R.id.lytAddSub);
			holder.imgAdd = (ImageView) convertView.findViewById(R.id.imgAdd);
			holder.imgSubtract = (ImageView) convertView
					.findViewById(R.id.imgSubtract);
			holder.txtQty = (MyTextView) convertView.findViewById(R.id.txtQty);
			holder.imgWishList = (ImageView) convertView
					.findViewById(R.id.imgWishList);

			convertView.setTag(holder);
		} else {
			holder = (ViewHolder) convertView.getTag();
		}

		holder.txtName.setText(list.get(position).ProductName);
		holder.txtName.setTextColor(Color.BLACK);
		holder.txtQuality.setText(list.get(position).QualityType);
		holder.txtProductUnitQuantity.setText(list.get(position).Size);
		// Both prices are shown as the rupee string resource followed by the raw price text.
		holder.txtMRP.setText(context.getString(R.string.rupee) + list.get(position).UnitPrice);
		holder.txtMRPOffer.setText(context.getString(R.string.rupee) + list.get(position).OldUnitPrice);
		holder.txtMRPOffer.setPaintFlags(Paint.STRIKE_THRU_TEXT_FLAG);
		holder.txtQty.setText(list.get(position).qty);

        // The price strings are parsed as floats to choose colours. For example, UnitPrice "80"
        // with OldUnitPrice "100" shows the current price in red and the old price in light grey.
        // Equal prices hide the old price by making it transparent. Otherwise both prices are dark
        // grey. A price that cannot be parsed throws NumberFormatException here.
        if (Float.parseFloat(list.get(position).UnitPrice) < Float.parseFloat(list.get(position).OldUnitPrice)) {
            holder.txtMRP.setTextColor(Color.RED);
            holder.txtMRPOffer.setTextColor(Color.LTGRAY);
        } else if (Float.parseFloat(list.get(position).UnitPrice) == Float.parseFloat(list.get(position).OldUnitPrice)) {
            holder.txtMRP.setTextColor(Color.DKGRAY);
            holder.txtMRPOffer.setTextColor(Color.TRANSPARENT);
        }else {
            holder.txtMRPOffer.setTextColor(Color.DKGRAY);
            holder.txtMRP.setTextColor(Color.DKGRAY);
        }

		// The database is opened and closed around each bind. The cart quantity, or "0" when the
		// product is not in the cart, replaces the qty text set above.
		context.dataManager.open();
		/* quantity already in the cart */
		if (context.dataManager.isProductPresentinCart("1",
				list.get(position).ProductId)) {
			String productQty = context.dataManager.getProductQuantity(
					"1", list.get(position).ProductId);
			holder.txtQty.setText(productQty);
		} else {
			holder.txtQty.setText("0");
		}
		context.dataManager.close();
		/**
		 *
		 * when click on wishlist
		 */
		holder.imgWishList.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View view) {
				// Only the fifth flag is true, which marks a wishlist tap. Add sets the second
				// flag and subtract sets the third. Listeners are attached again on every bind, so
				// a recycled row reports its current position.
				listBtnListener.onButtonClicked(position, false,false, false,true);
			}
		});

		holder.imgAdd.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				listBtnListener.onButtonClicked(position,true, false, false,false);
			}
		});

		holder.imgSubtract.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				listBtnListener.onButtonClicked(position, false, true, false,false);
			}
		});

		/*
		 * wishlist icon depends on the favourite flag
		 */
		if (list.get(position).isFavoriates.endsWith("false")) {
			// Any isFavoriates value ending in "false" shows the add icon; any other value shows
			// the added icon.
			holder.imgWishList.setImageResource(R.drawable.add);
		} else {
			holder.imgWishList.setImageResource(R.drawable.added);
		}

		// Thumbnails are squares one fifth of the screen width; a screen 1080 px wide gives 216
		// px.
		int imageSize = context.metrices.widthPixels / 5;

		holder.imgProduct.requestLayout();
		holder.imgProduct.getLayoutParams().width = imageSize;

		holder.imgProduct.getLayoutParams().height = imageSize;

		// Backslashes are removed from the thumbnail URL before loading. Picasso resizes the image
		// to the same square and shows the launcher icon until it arrives.
		Picasso.with(context)
				.load(list.get(position).ProductThumb.replace("\\", ""))
				.resize(imageSize, imageSize)
				.placeholder(R.mipmap.ic_launcher).into(holder.imgProduct);

		return convertView;
	}

	/**
	 * Holds one row's child views so that recycled rows skip the lookups.
	 */
	static class ViewHolder {
		ImageView imgProduct, imgAdd, imgSubtract, imgWishList;
		MyTextView txtName, txtSKU, txtQuality, txtProductUnitQuantity, txtMRP,
				txtMRPOffer, txtQty;
		LinearLayout lytAddSub;
	}

}
