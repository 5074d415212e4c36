package com.lanridor.wishstore_msf.adapter;

import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.lanridor.wishstore_msf.R;
import com.lanridor.wishstore_msf.activities.ProductActivity;
import com.lanridor.wishstore_msf.obj.ProductSizeObject;

import java.util.ArrayList;

/**
 * class Name:	ProductSizeAdapter
 *
 */

public class ProductSizeAdapter extends  RecyclerView.Adapter<ProductSizeAdapter.ViewHolder> {

	/** The context. */
	private ProductActivity context;
	
	/** The list sizes. */
	private ArrayList<ProductSizeObject> listSizes;
	
	/**
	 * Instantiates a new product size adapter.
	 *
	 * @param context the context
	 * @param list the list
	 */
	public ProductSizeAdapter(ProductActivity context,ArrayList<ProductSizeObject> list) {
		// The list is kept by reference. Changes to it show only after a notify call.
		this.context=context;
		listSizes=list;
	}
	
	/* (non-Javadoc)
	 * @see android.support.v7.widget.RecyclerView.Adapter#onCreateViewHolder(android.view.ViewGroup, int)
	 */
	@Override
	public ProductSizeAdapter.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
		
		View v = LayoutInflater.from(context)
				.inflate(R.layout.row_product_size, parent, false);
		
		ViewHolder viewHolder = new ViewHolder(v);
		
		return viewHolder;
		
	}
	
	/* (non-Javadoc)
	 * @see android.support.v7.widget.RecyclerView.Adapter#onBindViewHolder(android.support.v7.widget.RecyclerView.ViewHolder, int)
	 */
	@Override
	public void onBindViewHolder(final ProductSizeAdapter.ViewHolder holder, final int position) {
		
		// Unlike the color adapter, the unit is shown in its own view here.
		holder.txtSize.setText(listSizes.get(position).Size);
		holder.txtUnit.setText(listSizes.get(position).Unit);
		// Only the first row gets the highlighted background. The else branch resets recycled
		// holders that were once bound at position 0.
		if(position == 0){
			holder.ll_row.setBackgroundResource(R.drawable.rectangle_size_p);
		}else{
			holder.ll_row.setBackgroundResource(R.drawable.rectangle_size);
		}
		// A new listener on each bind captures this bind's position, along with the item's
		// ProductId.
		holder.ll_row.setOnClickListener(new View.OnClickListener() {
			  
			@Override
			public void onClick(View v) {
				
				
				// The text is size and unit joined by one space, e.g. Size "500" and Unit "g" give
				// "500 g".
				context.setSizeText(holder.txtSize.getText().toString()+" "+holder.txtUnit.getText().toString(),listSizes.get(position).ProductId,position);
			}
		});
		
	}
	
	/* (non-Javadoc)
	 * @see android.support.v7.widget.RecyclerView.Adapter#getItemCount()
	 */
	@Override
	public int getItemCount() {
		return listSizes.size();
	}
	
	/**
	 * The Class ViewHolder.
	 */
	public class ViewHolder extends RecyclerView.ViewHolder {

		/** The txt size and txt unit. */
		TextView txtSize,txtUnit;
		
		/** The ll_row. */
		LinearLayout ll_row;
		
		/**
		 * Instantiates a new view holder.
		 *
		 * @param itemLayoutView the item layout view
		 */
		public ViewHolder(View itemLayoutView) {
			super(itemLayoutView);
			txtSize=(TextView)itemLayoutView.findViewById(R.id.txtSize);
			txtUnit=(TextView)itemLayoutView.findViewById(R.id.txtUnit);
			ll_row=(LinearLayout)itemLayoutView.findViewById(R.id.ll_row);
	
		}
	}
}
