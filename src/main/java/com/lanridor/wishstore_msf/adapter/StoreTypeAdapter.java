/*
 * Backs a list of store types, where each row shows a badge with the type's first letter beside
 * the type's full name, and both take the colour held in the item's colour string. Tapping the
 * badge flips the item's selected flag in the list the adapter holds and restyles the badge at
 * once: filled with the colour and white text when selected, outlined in the colour when not.
 * Callers read the selections back through getList, which returns that same list object.
 */
package com.lanridor.wishstore_msf.adapter;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.graphics.Color;
import android.graphics.drawable.GradientDrawable;
import android.view.LayoutInflater;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.lanridor.wishstore_msf.R;
import com.lanridor.wishstore_msf.obj.StoreTypeData;

import java.util.List;

public class StoreTypeAdapter extends BaseAdapter {
	private Activity context;
	private List<StoreTypeData> list;

	public StoreTypeAdapter(Activity context,
			List<StoreTypeData> list) {
		this.context = context;
		this.list = list;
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
		// The row position doubles as the item id.
		return i;
	}

	public List<StoreTypeData> getList() {
		return list;
	}

	@Override
	public View getView(final int position, View convertView, final ViewGroup parent) {
		final ViewHolder holder;
		View rowView = convertView;
		
		if (convertView == null) {
			holder = new ViewHolder();
			LayoutInflater inflater = context.getLayoutInflater();
			rowView = inflater.inflate(R.layout.storetype_item, parent, false);

			holder.tv = (TextView) rowView.findViewById(R.id.tv);
			holder.tvName = (TextView) rowView.findViewById(R.id.tvName);
			rowView.setTag(holder);
		} else {
			holder = (ViewHolder) convertView.getTag();
		}
		
		// The badge takes the style of the item's selected flag, since a recycled row may come
		// with the other one. mutate() gives the row a background of its own: the drawables of one
		// resource share their state, so a colour set on it would reach every badge.
		holder.tv.setBackgroundResource(list.get(position).selected ? R.drawable.selected_blue : R.drawable.not_selected_blue);
		GradientDrawable bgShape = (GradientDrawable) holder.tv.getBackground().mutate();
		if (list.get(position).selected) {
			// Color.parseColor throws IllegalArgumentException for a string it cannot read, so
			// every item's StoreTypeColor must be a colour string such as "#1E88E5".
			bgShape.setColor(Color.parseColor(list.get(position).StoreTypeColor));
			holder.tv.setTextColor(context.getResources().getColor(R.color.white));
		} else {
			bgShape.setStroke(4, Color.parseColor(list.get(position).StoreTypeColor));
			holder.tv.setTextColor(Color.parseColor(list.get(position).StoreTypeColor));
		}
		holder.tvName.setTextColor(Color.parseColor(list.get(position).StoreTypeColor));

		// charAt(0) throws on an empty name, so each type name needs at least one character;
		// "Grocery" shows the badge "G".
		holder.tv.setText(String.valueOf(list.get(position).StoreTypes.charAt(0)));
		holder.tvName.setText(list.get(position).StoreTypes);

		// Toggles the selection state of the item and swaps its badge style
		holder.tv.setOnClickListener(new OnClickListener() {
			@SuppressLint("NewApi")
			@Override
			public void onClick(View arg0) {

				if (!list.get(position).selected) {

					list.get(position).selected = true;

					// A background set from a resource is a fresh drawable, so it is mutated again
					// before the fill colour is set.
					holder.tv.setBackgroundResource(R.drawable.selected_blue);
					holder.tv.setTextColor(context.getResources().getColor(R.color.white));

					GradientDrawable bgShape = (GradientDrawable) holder.tv.getBackground().mutate();
					bgShape.setColor(Color.parseColor(list.get(position).StoreTypeColor));

				} else {

					list.get(position).selected = false;
					// The NewApi suppression above covers setBackground, which needs API 16.
					holder.tv.setBackground(context.getResources().getDrawable(R.drawable.not_selected_blue));
					holder.tv.setTextColor(Color.parseColor(list.get(position).StoreTypeColor));
					
					GradientDrawable bgShape = (GradientDrawable) holder.tv.getBackground().mutate();
					bgShape.setStroke(4, Color.parseColor(list.get(position).StoreTypeColor));

				}

			}

		});

		return rowView;
	}

	/**
	 * Holds the row's two TextViews in the row's tag, so a recycled row skips findViewById.
	 */
	static class ViewHolder {
		TextView tv;
		TextView tvName;
	}

}
