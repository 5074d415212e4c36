package com.lanridor.wishstore_msf.adapter;

import android.annotation.SuppressLint;
import android.graphics.Bitmap;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.lanridor.wishstore_msf.R;
import com.lanridor.wishstore_msf.activities.RewardActivity;
import com.lanridor.wishstore_msf.obj.Reward;

import de.hdodenhof.circleimageview.CircleImageView;

import java.util.ArrayList;

/**
 * class Name:	RewardAdapter
 *
 */

public class RewardAdapter extends BaseAdapter {

	/** The avatar images. */
	public static int[] avatarImages = { R.drawable.ic_avatar1, R.drawable.ic_avatar2, R.drawable.ic_avatar3, R.drawable.ic_avatar4, R.drawable.ic_avatar5, R.drawable.ic_avatar6 };

	/** The list. */
	private ArrayList<Reward> list;

	/** The context. */
	private RewardActivity context;

	/**
	 * Instantiates a new reward adapter.
	 *
	 * @param context the context
	 * @param objlist the objlist
	 */
	public RewardAdapter(RewardActivity context, ArrayList<Reward> objlist) {

		// The list is kept by reference and must not be null, since getCount calls size() on it.
		this.list = objlist;
		this.context = context;

	}

	/* (non-Javadoc)
	 * @see android.widget.Adapter#getCount()
	 */
	@Override
	public int getCount() {

		return this.list.size();
		
	}
	
	/* (non-Javadoc)
	 * @see android.widget.Adapter#getItem(int)
	 */
	@Override
	public Object getItem(int i) {

		return this.list.get(i);
		
	}

	/**
	 * The Class ViewHolder.
	 */
	static class ViewHolder {

		/** The txt reward rank. */
		protected TextView txtRewardRank;

		/** The txt reward name. */
		protected TextView txtRewardName;
		
		/** The txt reward points. */
		protected TextView txtRewardPoints;

		/** The reward rel layout. */
		protected RelativeLayout rewardRelLayout;

		/** The circle image view. */
		protected CircleImageView circleImageView;
		

	}

	/* (non-Javadoc)
	 * @see android.widget.Adapter#getView(int, android.view.View, android.view.ViewGroup)
	 */
	@SuppressLint("NewApi") @Override
	public View getView(final int position, View view, ViewGroup parent) {

		ViewHolder holder = null;

		// Views are looked up only when a row is first inflated. Recycled rows take the holder
		// from the tag.
		if (view == null) {

			LayoutInflater inflater = this.context.getLayoutInflater();

			view = inflater.inflate(R.layout.row_reward, null);

			holder = new ViewHolder();
			holder.txtRewardRank = (TextView) view.findViewById(R.id.txtRewardRank);
			holder.circleImageView = (CircleImageView) view.findViewById(R.id.circleImageView);
			holder.txtRewardName = (TextView) view.findViewById(R.id.txtRewardName);
			holder.txtRewardPoints = (TextView) view.findViewById(R.id.txtRewardPoints);
			holder.rewardRelLayout = (RelativeLayout) view.findViewById(R.id.rewardRelLayout);

			view.setTag(holder);

		} else {

			holder = (ViewHolder) view.getTag();

		}

		// Set the avatar on every bind so recycled rows show their own reward's avatar
		holder.circleImageView.setImageResource(avatarImages[Integer.parseInt(this.list.get(position).rewardAvatar)]);
		// The rank is one-based from list order, so position 0 shows 1.
		holder.txtRewardRank.setText(String.valueOf(position + 1));
		holder.txtRewardName.setText(this.list.get(position).rewardName.toString().trim());
		holder.txtRewardPoints.setText(this.list.get(position).rewardPoints.toString());

		// A final copy lets the click listener reach this row's avatar view.
		final ViewHolder viewHolder = holder;

		// On click, the activity header shows the chosen reward's name, its rank with an ordinal
		// suffix, its avatar and its points. For example, position 11 shows "12th".
		holder.rewardRelLayout.setOnClickListener( new View.OnClickListener() {

			@Override
			public void onClick(View v) {

				context.txtLeader.setText(list.get(position).rewardName);
				context.txtRank.setText(String.valueOf(position + 1) + ordinalSuffix(position + 1));
				// The drawing cache must be on before getDrawingCache returns the avatar as a
				// bitmap for the header.
				viewHolder.circleImageView.setDrawingCacheEnabled(true);
				Bitmap bitmap = viewHolder.circleImageView.getDrawingCache();
				context.circleImageViewReward.setImageBitmap(bitmap);
				context.txtPoints.setText(list.get(position).rewardPoints);

			}
		});

		return view;

	}

	/**
	 * Gets the random integer.
	 *
	 * @param maximum the maximum
	 * @param minimum the minimum
	 * @return the random integer
	 */
	public static int getRandomInteger(int maximum, int minimum) {

		// The result lies in [minimum, maximum) because Math.random is in [0, 1). For example,
		// (10, 5) gives 5 to 9. Equal bounds always give minimum.
		return (int) (Math.random() * (maximum - minimum)) + minimum;
		
	}

	/**
	 * Returns the English ordinal suffix for the given number.
	 *
	 * @param number the number
	 * @return the ordinal suffix
	 */
	public static final String ordinalSuffix(int number) {

		// Numbers ending in 11, 12 or 13 take "th" despite last digits 1 to 3, as in 11th and
		// 112th. Otherwise the last digit decides: 1st, 22nd, 103rd, 4th.
		int lastTwoDigits = number % 100;
		if (lastTwoDigits >= 11 && lastTwoDigits <= 13) {
			return "th";
		}
		int lastDigit = number % 10;
		switch (lastDigit) {
		case 1:
			return "st";
		case 2:
			return "nd";
		case 3:
			return "rd";
		default:
			return "th";
		}
		
	}

	/* (non-Javadoc)
	 * @see android.widget.Adapter#getItemId(int)
	 */
	@Override
	public long getItemId(int position) {

		return position;
	
	}

}
