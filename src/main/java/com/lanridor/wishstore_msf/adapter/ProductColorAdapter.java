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
 * class Name:	ProductColorAdapter
 *
 */

public class ProductColorAdapter extends  RecyclerView.Adapter<ProductColorAdapter.ViewHolder> {

	/** The context. */
	private ProductActivity context;
	
	/** The list colors. */
	private ArrayList<ProductSizeObject> listColors;
	
	/**
	 * Instantiates a new product color adapter.
	 *
	 * @param context the context
	 * @param list the list
	 */
	public ProductColorAdapter(ProductActivity context,ArrayList<ProductSizeObject> list) {
		// The list is kept by reference. Changes to it show only after a notify call.
		this.context=context;
		listColors=list;
	}
	
	/* (non-Javadoc)
	 * @see android.support.v7.widget.RecyclerView.Adapter#onCreateViewHolder(android.view.ViewGroup, int)
	 */
	@Override
	public ProductColorAdapter.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
		
		View v = LayoutInflater.from(context)
				.inflate(R.layout.row_product_size, parent, false);
		
		ViewHolder viewHolder = new ViewHolder(v);
		
		return viewHolder;
		
	}
	
	/* (non-Javadoc)
	 * @see android.support.v7.widget.RecyclerView.Adapter#onBindViewHolder(android.support.v7.widget.RecyclerView.ViewHolder, int)
	 */
	@Override
	public void onBindViewHolder(final ProductColorAdapter.ViewHolder holder, final int position) {
		
		// The color code goes into the txtSize view because this adapter reuses the size row
		// layout. The unit view is hidden.
		holder.txtColor.setText(listColors.get(position).ColorCode);
		holder.txtUnit.setVisibility(View.GONE);
		// Only the first row gets the highlighted background. The else branch resets recycled
		// holders that were once bound at position 0.
		if(position == 0){
			holder.ll_row.setBackgroundResource(R.drawable.rectangle_size_p);
		}else{
			holder.ll_row.setBackgroundResource(R.drawable.rectangle_size);
		}
		// A new listener on each bind captures this bind's position. It passes the shown text, the
		// item's ProductId and the position to the activity.
		holder.ll_row.setOnClickListener(new View.OnClickListener() {
			  
			@Override
			public void onClick(View v) {
				context.setColorText(holder.txtColor.getText().toString(),listColors.get(position).ProductId,position);
				
			}
		});
		
	}
	
	/* (non-Javadoc)
	 * @see android.support.v7.widget.RecyclerView.Adapter#getItemCount()
	 */
	@Override
	public int getItemCount() {
		return listColors.size();
	}
	
	/**
	 * The Class ViewHolder.
	 */
	public class ViewHolder extends RecyclerView.ViewHolder {

		/** The txt color and txt unit. */
		TextView txtColor,txtUnit;
		
		/** The ll_row. */
		LinearLayout ll_row;
		
		/**
		 * Instantiates a new view holder.
		 *
		 * @param itemLayoutView the item layout view
		 */
		public ViewHolder(View itemLayoutView) {
			super(itemLayoutView);
			// Same view ids as ProductSizeAdapter, because both inflate row_product_size.
			txtColor=(TextView)itemLayoutView.findViewById(R.id.txtSize);
			txtUnit=(TextView)itemLayoutView.findViewById(R.id.txtUnit);
			ll_row=(LinearLayout)itemLayoutView.findViewById(R.id.ll_row);
	
		}
	}
}
