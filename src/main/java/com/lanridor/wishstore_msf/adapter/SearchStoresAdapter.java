/*
 * RecyclerView adapter for store search results with a favourite toggle on each card.
 * onBindViewHolder fills the card from the StoreData at its position and reads the current UserId
 * from SharedPreferenceManager. Tapping the card opens Activty_StoreInfoNew, and tapping the heart
 * either sends a user who is not logged in to LoginActivity or starts an add or remove request.
 * Each request shows a progress dialog and calls WishListServices on a new background thread. On
 * the UI thread it then replaces the list entry with a copy carrying the new FavouriteId and
 * redraws every row. The list, the UserId field and the preference manager are shared by the bind
 * code and these callbacks.
 */
package com.lanridor.wishstore_msf.adapter;

import android.app.ProgressDialog;
import android.content.Intent;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.support.v7.widget.CardView;
import android.support.v7.widget.RecyclerView;
import android.util.DisplayMetrics;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import com.lanridor.wishstore_msf.R;
import com.lanridor.wishstore_msf.activities.Activty_StoreInfoNew;
import com.lanridor.wishstore_msf.activities.LoginActivity;
import com.lanridor.wishstore_msf.activities.SearchByStoreOrProduct;
import com.lanridor.wishstore_msf.data.SharedPreferenceManager;
import com.lanridor.wishstore_msf.obj.StoreData;
import com.lanridor.wishstore_msf.webcalls.WishListServices;
import com.squareup.picasso.Picasso;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONObject;

public class SearchStoresAdapter extends
		RecyclerView.Adapter<SearchStoresAdapter.ViewHolder> {
	/**
	 * Starts empty; setList replaces it and redraws. The favourite callbacks write changed entries
	 * back into it by index.
	 */
	private List<StoreData> list = new ArrayList<StoreData>();
	private SearchByStoreOrProduct context;
	private boolean check;
	public DisplayMetrics metrices;
	private SharedPreferenceManager prefManager;
	/**
	 * Rewritten on every bind, so a heart tap uses the value read at the most recent bind of any
	 * row.
	 */
	private String UserId;

	/**
	 * Child views are looked up once, when onCreateViewHolder builds the holder, and reused for
	 * every later bind.
	 */
	static class ViewHolder extends RecyclerView.ViewHolder {
		TextView txt_mob1, txt_mob2, txt_mob3, txtShopName, txtAddress,
				txtStoreType;
		ImageView imgStore, imgPhone1, imgFav;
		View rootView;
		CardView card_view;

		public ViewHolder(View view) {
			super(view);
			txtShopName = (TextView) view.findViewById(R.id.txtShopName);

			txt_mob1 = (TextView) view.findViewById(R.id.txt_mob1);
			txt_mob2 = (TextView) view.findViewById(R.id.txt_mob2);
			txt_mob3 = (TextView) view.findViewById(R.id.txt_mob3);
			txtAddress = (TextView) view.findViewById(R.id.txtAddress);
			txtStoreType = (TextView) view.findViewById(R.id.txtStoreType);
			imgStore = (ImageView) view.findViewById(R.id.imgStore);
			imgFav = (ImageView) view.findViewById(R.id.imgFav);

			imgPhone1 = (ImageView) view.findViewById(R.id.imgPhone1);

			card_view = (CardView) view.findViewById(R.id.card_view);
			this.rootView = view;
		}

	}

	/**
	 * When check is true, the heart reflects each store's FavouriteId. When false, it is always drawn
	 * as the outline icon on bind.
	 */
	public SearchStoresAdapter(SearchByStoreOrProduct context, boolean check) {
		super();
		this.context = context;
		this.check = check;
		metrices = context.getResources().getDisplayMetrics();
		prefManager = new SharedPreferenceManager(context);
	}

	/**
	 * Replaces the reference and redraws all rows at once.
	 */
	public void setList(List<StoreData> list) {

		this.list = list;
		notifyDataSetChanged();
	}

	@Override
	public int getItemCount() {
		return list.size();
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	public List<StoreData> getList() {
		return list;
	}

	@Override
	public ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {

		View rowView = LayoutInflater.from(context).inflate(
				R.layout.row_favourite_stores_, parent, false);
		return new ViewHolder(rowView);
	}

	@Override
	public void onBindViewHolder(final ViewHolder viewHolder, final int position) {

		// The preference store is opened only for this one read and closed straight after it.
		prefManager.connectDB();
		UserId = prefManager.getString("UserId");
		prefManager.closeDB();
		viewHolder.txtShopName.setText(list.get(position).StoreName);

		viewHolder.txt_mob1.setText(list.get(position).Mobile1);
		viewHolder.txt_mob2.setText(list.get(position).Mobile2);
		viewHolder.txt_mob3.setText(list.get(position).Phone);
		viewHolder.txtAddress.setText(list.get(position).Address1);
		viewHolder.txtStoreType.setText(list.get(position).StoreTypeName);

		// Only the first non-empty field among Mobile1, Mobile2 and Phone is shown. For example,
		// an empty Mobile1 and a filled Mobile2 show txt_mob2 alone. If all three are empty, no
		// branch runs and a recycled card keeps the visibilities left by its previous store.
		if (!list.get(position).Mobile1.equals("")) {
			viewHolder.imgPhone1.setVisibility(View.VISIBLE);
			viewHolder.txt_mob1.setVisibility(View.VISIBLE);
			viewHolder.txt_mob2.setVisibility(View.GONE);
			viewHolder.txt_mob3.setVisibility(View.GONE);
		} else if (!list.get(position).Mobile2.equals("")) {
			viewHolder.txt_mob1.setVisibility(View.GONE);
			viewHolder.txt_mob2.setVisibility(View.VISIBLE);
			viewHolder.txt_mob3.setVisibility(View.GONE);
		} else if (!list.get(position).Phone.equals("")) {
			viewHolder.txt_mob1.setVisibility(View.GONE);
			viewHolder.txt_mob2.setVisibility(View.GONE);
			viewHolder.txt_mob3.setVisibility(View.VISIBLE);
		}

		// The image is a square one fifth of the screen width, e.g. 1080 px gives 216. The
		// ImageView's layout width is set to the same value so the view matches the resized
		// bitmap.
		int width = viewHolder.card_view.getResources().getDisplayMetrics().widthPixels / 5;

		int height = viewHolder.card_view.getResources().getDisplayMetrics().heightPixels;
		viewHolder.imgStore.requestLayout();
		viewHolder.imgStore.getLayoutParams().width = width;
		Picasso.with(context).load(list.get(position).StoreImage)
		.resize(width, width).placeholder(R.mipmap.ic_launcher)
		.into(viewHolder.imgStore);

		// Passes the store id under "storeId" and the store's StoreTypeName under the "StoreName"
		// key.
		viewHolder.card_view.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View arg0) {

				Intent in = new Intent(context, Activty_StoreInfoNew.class);
				in.putExtra("storeId", list.get(position).StoreId);
				in.putExtra("StoreName",  list.get(position).StoreTypeName);
				context.startActivity(in);

			}
		});
		// A FavouriteId of "0" marks a store that is not a favourite. Any other value is the id
		// that removal sends back to the server.
		if (check) {
			if (list.get(position).FavouriteId.equals("0"))
				viewHolder.imgFav.setImageResource(R.drawable.ic_fvrt);
			else
				viewHolder.imgFav.setImageResource(R.drawable.ic_fvrt_red);
		} else
			viewHolder.imgFav.setImageResource(R.drawable.ic_fvrt);

		// The icon is switched at once, before the server answers. The redraw that follows every
		// request rebinds the card from the list entry, which changes only if the request
		// succeeded. When check is false, that rebind draws the outline icon again.
		viewHolder.imgFav.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View arg0) {

				prefManager.connectDB();
				// If the login flag is not set, the user is sent to LoginActivity and the search
				// screen is finished instead of sending a request.
				if (prefManager.getBoolean("isLogging")) {
					if (list.get(position).FavouriteId.equals("0")) {
						viewHolder.imgFav
								.setImageResource(R.drawable.ic_fvrt_red);
						addStoreToFavourite(list.get(position).StoreId,
								UserId, position);
					} else {
						viewHolder.imgFav.setImageResource(R.drawable.ic_fvrt);
						removeStoreFroFavourite(list.get(position).FavouriteId,
								list.get(position).StoreId, UserId, position);
					}

				} else {
					Intent in = new Intent(context, LoginActivity.class);
					context.startActivity(in);
					context.finish();

				}
				prefManager.closeDB();
			}
		});

	}

	/**
	 * Builds the progress dialog on the calling UI thread and does the network call on a new
	 * thread. Parsing the reply and changing the list are posted back to the UI thread because
	 * they touch the adapter and views. The result runnable is posted before the one in finally,
	 * so the list entry is updated before the dialog is dismissed and the rows are redrawn.
	 */
	private void removeStoreFroFavourite(final String FavouriteId,
			final String storeId, final String UserId, final int position) {
		// The dialog is indeterminate and has no title or message. Its content is replaced by
		// progress_dialog on a transparent background.
		final ProgressDialog pDialog = ProgressDialog.show(context, null, null,
				true);
		pDialog.setContentView(R.layout.progress_dialog);
		pDialog.getWindow().setBackgroundDrawable(
				new ColorDrawable(Color.TRANSPARENT));

		new Thread() {
			@Override
			public void run() {
				try {
					final String response = WishListServices
							.removeStoreFromFavourite(FavouriteId, storeId,
									UserId);
					context.runOnUiThread(new Runnable() {

						@Override
						public void run() {

							try {

								JSONObject jsonobj = new JSONObject(response);
								// getBoolean throws if "Status" is missing, which leads to the
								// error toast. A false Status changes nothing and shows no
								// message.
								boolean status = jsonobj.getBoolean("Status");
								if (status) {
									Toast.makeText(context,
											"Remove from Favourite",
											Toast.LENGTH_SHORT).show();
									// A fresh StoreData is built from the listed fields with
									// FavouriteId reset to "0". Fields not copied here are not
									// carried into the new entry. The entry replaced is whatever
									// sits at the bound position when the reply arrives.
									StoreData data = new StoreData();
									data.StoreId = list.get(position).StoreId;
									data.StoreNumber = list.get(position).StoreNumber;
									data.StoreName = list.get(position).StoreName;
									data.LatLong = list.get(position).LatLong;
									data.Mobile1 = list.get(position).Mobile1;
									data.Mobile2 = list.get(position).Mobile2;
									data.Phone = list.get(position).Phone;
									data.Address1 = list.get(position).Address1;
									data.Address2 = list.get(position).Address2;
									data.City = list.get(position).City;
									data.State = list.get(position).State;
									data.Zip = list.get(position).Zip;
									data.StoreImage = list.get(position).StoreImage;
									data.StoreTypeColor = list.get(position).StoreTypeColor;
									data.StoretypeId = list.get(position).StoretypeId;
									data.StoreTypeName = list.get(position).StoreTypeName;
									data.FavouriteId = "0";

									list.set(position, data);
									notifyDataSetChanged();
									prefManager.closeDB();
								}
							} catch (Exception e) {

								Toast.makeText(context, "Remove from Favourite Error", Toast.LENGTH_SHORT).show();
							}
						}
					});

				} catch (Exception e) {
					// A failed network call is only printed; no toast is shown, and the finally
					// block still dismisses the dialog.
					e.printStackTrace();
				}

				finally {
					// The dialog is dismissed on the UI thread whether the call succeeded or
					// threw, and the heart is redrawn from the list entry, which keeps the old
					// state unless the call succeeded.
					context.runOnUiThread(new Runnable() {

						@Override
						public void run() {
							pDialog.dismiss();
							notifyDataSetChanged();
						}
					});
				}

			}
		}.start();

	}

	/**
	 * Follows the same thread and dialog pattern as removal, but a successful reply also carries
	 * the new FavouriteId.
	 */
	private void addStoreToFavourite(final String storeId,
			final String UserId, final int position) {
		final ProgressDialog pDialog = ProgressDialog.show(context, null, null,
				true);
		pDialog.setContentView(R.layout.progress_dialog);
		pDialog.getWindow().setBackgroundDrawable(
				new ColorDrawable(Color.TRANSPARENT));

		new Thread() {
			@Override
			public void run() {
				try {
					final String response = WishListServices
							.addStoreToFavourite(storeId, UserId);
					context.runOnUiThread(new Runnable() {

						@Override
						public void run() {

							try {

								JSONObject jsonobj = new JSONObject(response);
								boolean status = jsonobj.getBoolean("Status");
								if (status) {
									StoreData data = new StoreData();
									data.StoreId = list.get(position).StoreId;
									data.StoreNumber = list.get(position).StoreNumber;
									data.StoreName = list.get(position).StoreName;
									data.LatLong = list.get(position).LatLong;
									data.Mobile1 = list.get(position).Mobile1;
									data.Mobile2 = list.get(position).Mobile2;
									data.Phone = list.get(position).Phone;
									data.Address1 = list.get(position).Address1;
									data.Address2 = list.get(position).Address2;
									data.City = list.get(position).City;
									data.State = list.get(position).State;
									data.Zip = list.get(position).Zip;
									data.StoreImage = list.get(position).StoreImage;
									data.StoreTypeColor = list.get(position).StoreTypeColor;
									data.StoretypeId = list.get(position).StoretypeId;
									data.StoreTypeName = list.get(position).StoreTypeName;
									// Storing the server's id means the next heart tap on this
									// store sends a removal with this id.
									data.FavouriteId = jsonobj
											.getString("FavouriteId");

									list.set(position, data);
									notifyDataSetChanged();
									Toast.makeText(context,
											"Added in Favourite",
											Toast.LENGTH_SHORT).show();
								}
							} catch (Exception e) {

								Toast.makeText(context, "Add to Favourite Error", Toast.LENGTH_SHORT).show();
							}
						}
					});

				} catch (Exception e) {
					e.printStackTrace();
				}

				finally {
					// Runs after the result runnable posted above, so the redraw sees the updated
					// entry when the add succeeded.
					context.runOnUiThread(new Runnable() {

						@Override
						public void run() {
							pDialog.dismiss();
							notifyDataSetChanged();
						}
					});
				}

			}
		}.start();

	}

}
