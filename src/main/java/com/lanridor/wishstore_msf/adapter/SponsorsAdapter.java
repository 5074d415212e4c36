/*
 * RecyclerView adapter that shows a fixed array of drawable resource ids, one per row.
 * onCreateViewHolder inflates sponsors_layout and keeps its imgBanner view in the holder.
 * onBindViewHolder sets the id at that position as the view's background. getItemCount is the
 * array length.
 */
package com.lanridor.wishstore_msf.adapter;

import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import com.lanridor.wishstore_msf.R;

public class SponsorsAdapter extends
		RecyclerView.Adapter<SponsorsAdapter.ViewHolder> {

	/**
	 * Each element must be a drawable resource id; the array is used as passed, not copied.
	 */
	int[] values;
	Context context;

	public SponsorsAdapter(Context context, int[] list) {
		super();
		this.values = list;
		this.context = context;
	}

	@Override
	public ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {

		View rowView = LayoutInflater.from(context).inflate(
				R.layout.sponsors_layout, parent, false);

		return new ViewHolder(rowView);
	}

	@Override
	public void onBindViewHolder(final ViewHolder holder, final int position) {

        // The image is set as the background, not the source, so it is stretched to the
        // ImageView's bounds.
        holder.imgView.setBackgroundResource(values[position]);

	}

	@Override
	public int getItemCount() {
		return values.length;
	}

	public static class ViewHolder extends RecyclerView.ViewHolder {

		public ImageView imgView;

		public ViewHolder(View v) {
			super(v);

			imgView = (ImageView) v.findViewById(R.id.imgBanner);

		}
	}

}
