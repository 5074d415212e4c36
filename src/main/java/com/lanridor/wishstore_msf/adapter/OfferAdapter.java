/*
 * Binds a list of ProductsData offers into recycled list rows. Each row shows the name, quality,
 * size, current price, struck-through old price, quantity, wishlist state and a square thumbnail.
 * The owner supplies data through setList, which swaps the list and redraws, and getView then
 * reads the item at each position. Button taps are not handled here. They are forwarded to the
 * OnListButtonListener with the row position and a set of boolean flags, so the listener decides
 * what a tap does.
 */
package com.lanridor.wishstore_msf.adapter;

import android.graphics.Color;
import android.graphics.Paint;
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

public class OfferAdapter extends BaseAdapter {
	private BaseActivity context;
	private OnListButtonListener listBtnListener;
	/**
	 * Starts empty, so getCount returns 0 until setList is first called.
	 */
	private List<ProductsData> list=new ArrayList<>();
	private String storeType;
	public OfferAdapter(BaseActivity context,OnListButtonListener listBtnListener) {
		this.context=context;
		this.listBtnListener = listBtnListener;
	}
	
	/** set list **/
	public void setList(List<ProductsData> templist) {
		// The caller's list is kept by reference, not copied, so later changes by the caller
		// appear after the next notifyDataSetChanged.
		this.list = templist;
		notifyDataSetChanged();
	}
	/** get list **/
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
		// The id is just the position, so it names the slot rather than the product and changes
		// whenever the list order changes.
		return position;
	}
	
	@Override
	public View getView(final int position, View view, ViewGroup parent) {
		ViewHolder holder;
		// A null view means no recycled row is available. The layout is then inflated and its
		// children looked up once into a ViewHolder stored as the tag, and recycled rows reuse
		// that holder without calling findViewById again.
		if(view==null) {
			holder=new ViewHolder();
			view=context.getLayoutInflater().inflate(R.layout.activity_products_listitem, parent,false);
			
			holder.imgProduct=(ImageView)view.findViewById(R.id.imgProductImage);
			holder.txtName=(MyTextView)view.findViewById(R.id.txtProductName);
			holder.txtSKU=(MyTextView)view.findViewById(R.id.txtProductSKU);
			holder.txtQuality=(MyTextView)view.findViewById(R.id.txtProductQuality);
			holder.txtProductUnitQuantity=(MyTextView)view.findViewById(R.id.txtProductUnitQuantity);
			holder.txtMRP=(MyTextView)view.findViewById(R.id.txtProductMRP);
			holder.txtMRPOffer=(MyTextView)view.findViewById(R.id.txtProductMRPOffer);
			holder.lytAddSub=(LinearLayout)view.findViewById(R.id.lytAddSub);
			holder.imgAdd=(ImageView)view.findViewById(R.id.imgAdd);
			holder.imgSubtract=(ImageView)view.findViewById(R.id.imgSubtract);
			holder.txtQty=(MyTextView)view.findViewById(R.id.txtQty);
			holder.imgWishList=(ImageView)view.findViewById(R.id.imgWishList);
			// Hidden once at inflation; nothing in this adapter shows them again, so recycled rows
			// keep them hidden.
			holder.imgAdd.setVisibility(View.GONE);
			holder.imgSubtract.setVisibility(View.GONE);
			view.setTag(holder);
		} else {
			holder=(ViewHolder)view.getTag();
		}
		// Every field, including the colours in each branch below, is set on every bind, because a
		// recycled row still carries the previous item's values.
		holder.txtName.setText(list.get(position).ProductName);
		holder.txtName.setTextColor(Color.BLACK);

		holder.txtQuality.setText(list.get(position).QualityType);
		holder.txtProductUnitQuantity.setText(list.get(position).Size);
		holder.txtMRP.setText(context.getString(R.string.rupee) + list.get(position).UnitPrice);
		holder.txtMRPOffer.setText(context.getString(R.string.rupee) + list.get(position).OldUnitPrice);
		holder.txtMRPOffer.setPaintFlags(Paint.STRIKE_THRU_TEXT_FLAG);
		holder.txtQty.setText(list.get(position).qty);
		// Both prices must parse as floats, or parseFloat throws NumberFormatException. For
		// example, UnitPrice "80" with OldUnitPrice "100" shows the current price red and the
		// struck-through old price black. "100" with "100" draws the old price transparent, so it
		// keeps its space but is invisible. A current price above the old one turns both dark
		// grey.
		if (Float.parseFloat(list.get(position).UnitPrice) < Float.parseFloat(list.get(position).OldUnitPrice)) {
			holder.txtMRP.setTextColor(Color.RED);
			holder.txtMRPOffer.setTextColor(Color.BLACK);
		} else {
			if (Float.parseFloat(list.get(position).UnitPrice) == Float.parseFloat(list.get(position).OldUnitPrice)) {
				holder.txtMRP.setTextColor(Color.BLACK);
				holder.txtMRPOffer.setTextColor(Color.TRANSPARENT);
			} else {

				holder.txtMRPOffer.setTextColor(Color.DKGRAY);
				holder.txtMRP.setTextColor(Color.DKGRAY);
			}
		}

		// Listeners are replaced on each bind so they capture this row's position. The wishlist
		// tap sets only the fifth flag, add sets only the first and subtract sets only the second.
		holder.imgWishList.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				listBtnListener.onButtonClicked(position, false, false, false,true);
			}
		});
		holder.imgAdd.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				listBtnListener.onButtonClicked(position, true, false,false,false);
			}
		});
		holder.imgSubtract.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				listBtnListener.onButtonClicked(position, false, true,false,false);
			}
		});
		// Any value ending in "false" shows the add icon; every other value shows the added icon.
		if(list.get(position).isFavoriates.endsWith("false"))
		{
			holder.imgWishList.setImageResource(R.drawable.add);
		}
		else {
			holder.imgWishList.setImageResource(R.drawable.added);
		}


		// Thumbnails are requested as squares one fifth of the screen width, so a 1080 px wide
		// screen gives 216 by 216.
		int width=context.metrices.widthPixels/5;
		String path=list.get(position).ProductThumb;
		// All backslashes are stripped, so an escaped path such as a\/b.png becomes a/b.png before
		// Picasso loads it, with the launcher icon shown until it arrives.
		path=path.replace("\\","");
		System.out.println("path"+path);
		Picasso.with(context).load(path).resize(width,width).placeholder(R.mipmap.ic_launcher).into(holder.imgProduct);

		return view;
	}

	
	/**
	 * Caches the row's child views; txtSKU and lytAddSub are looked up but not bound in getView.
	 */
	static class ViewHolder {
		ImageView imgProduct;
		MyTextView txtName, txtSKU,txtQuality,txtProductUnitQuantity,txtMRP,txtMRPOffer,txtQty;
		LinearLayout lytAddSub;
		ImageView imgAdd,imgSubtract;
		ImageView imgWishList;
	}
}
