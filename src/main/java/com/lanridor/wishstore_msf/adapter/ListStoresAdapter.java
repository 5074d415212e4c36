/*
 * Binds StoreData rows into store cards for a RecyclerView, each with a name, address, type, one
 * phone number, a Picasso thumbnail and a favourite heart. Tapping a card opens the store details
 * screen. Tapping the heart sends a logged-out user to LoginActivity; for a logged-in user it runs
 * an add or remove call on a worker thread and parses the reply back on the UI thread. On success
 * the row is replaced with a copy carrying the new FavouriteId, both in this adapter's list and in
 * MapsFragment.list at the same index. The preference store is connected and closed around each
 * read.
 */
package com.lanridor.wishstore_msf.adapter;

import android.app.Activity;
import android.app.ProgressDialog;
import android.content.Context;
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
import com.lanridor.wishstore_msf.data.SharedPreferenceManager;
import com.lanridor.wishstore_msf.fragments.MapsFragment;
import com.lanridor.wishstore_msf.obj.StoreData;
import com.lanridor.wishstore_msf.webcalls.WishListServices;
import com.squareup.picasso.Picasso;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONObject;

public class ListStoresAdapter extends RecyclerView.Adapter<ListStoresAdapter.ViewHolder> {

    /**
     * Holds the rows. setList replaces it whole, and a successful favourite call swaps single
     * entries in place.
     */
    private List<StoreData> list = new ArrayList<>();
    private Context context;
    public DisplayMetrics metrices;
    private SharedPreferenceManager prefManager;
    /**
     * When false, every heart is drawn empty whatever the row's FavouriteId; when true, the heart
     * reflects FavouriteId.
     */
    private boolean check;

    /**
     * The context must be an Activity, because the favourite calls cast it to post work to the UI
     * thread and to finish it on the login path.
     */
    public ListStoresAdapter(Context context, boolean check) {

        this.context = context;
        this.check = check;
        metrices = this.context.getResources().getDisplayMetrics();
        prefManager = new SharedPreferenceManager(context);
    }

    /**
     * Keeps the caller's list object itself rather than a copy, then redraws every row.
     */
    public void setList(List<StoreData> list) {
        this.list = list;
        notifyDataSetChanged();
    }

    @Override
    public int getItemCount() {
        return list.size();
    }

    public List<StoreData> getList() {
        return list;
    }

    @Override
    public long getItemId(int position) {
        // The id is just the index, so it changes whenever rows shift.
        return position;
    }

    @Override
    public ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {

        View view = LayoutInflater.from(context).inflate(R.layout.row_favourite_stores_, parent, false);
        return new ViewHolder(view);
    }

    @Override
    public void onBindViewHolder(final ViewHolder holder, final int position) {

        // Reads the user id once per bind, and the heart's click handler uses this captured value
        // rather than reading it again.
        prefManager.connectDB();
        final String userId = prefManager.getString("UserId");
        prefManager.closeDB();

        holder.txtShopName.setText(list.get(position).StoreName);

        holder.txt_mob1.setText(list.get(position).Mobile1);
        holder.txt_mob2.setText(list.get(position).Mobile2);
        holder.txt_mob3.setText(list.get(position).Phone);

        holder.txtAddress.setText(list.get(position).Address1);
        holder.txtStoreType.setText(list.get(position).StoreTypeName);

        // Shows only the first non-empty number, checked in the order Mobile1, Mobile2, Phone. For
        // example, Mobile1 "" with Mobile2 set shows txt_mob2 alone.
        if (!list.get(position).Mobile1.equals("")) {

            holder.imgPhone1.setVisibility(View.VISIBLE);
            holder.txt_mob1.setVisibility(View.VISIBLE);
            holder.txt_mob2.setVisibility(View.GONE);
            holder.txt_mob3.setVisibility(View.GONE);

        } else if (!list.get(position).Mobile2.equals("")) {
            holder.txt_mob1.setVisibility(View.GONE);
            holder.txt_mob2.setVisibility(View.VISIBLE);
            holder.txt_mob3.setVisibility(View.GONE);

        } else if (!list.get(position).Phone.equals("")) {
            holder.txt_mob1.setVisibility(View.GONE);
            holder.txt_mob2.setVisibility(View.GONE);
            holder.txt_mob3.setVisibility(View.VISIBLE);
        }

        // The thumbnail width is a fifth of the screen width, so a 1080 px wide screen gives 216
        // px.
        int width = holder.card_view.getResources().getDisplayMetrics().widthPixels / 5;
        int height = holder.card_view.getResources().getDisplayMetrics().heightPixels;

        holder.imgStore.requestLayout();
        holder.imgStore.getLayoutParams().width = width;

        // Picasso resizes to a square of that width, e.g. 216 × 216, and shows the launcher icon
        // until the image arrives.
        Picasso.with(context)
                .load(list.get(position).StoreImage)
                .resize(width, width)
                .placeholder(R.mipmap.ic_launcher)
                .into(holder.imgStore);

        // Opens the details screen with the row's StoreId under "storeId" and its StoreTypeName
        // under "StoreName".
        holder.card_view.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent = new Intent(context, Activty_StoreInfoNew.class);
                intent.putExtra("storeId", list.get(position).StoreId);
                intent.putExtra("StoreName", list.get(position).StoreTypeName);
                context.startActivity(intent);
            }
        });
        if (check) {

            // A FavouriteId of "0" marks a store that is not a favourite; the remove path writes
            // "0" back on success.
            if (list.get(position).FavouriteId.equals("0")) {

                holder.imgFav.setImageResource(R.drawable.ic_fvrt);

            } else {

                holder.imgFav.setImageResource(R.drawable.ic_fvrt_red);
            }

        } else {
            holder.imgFav.setImageResource(R.drawable.ic_fvrt);
        }

        // The heart is flipped at once as feedback. Each call's finally step redraws from the
        // list, so the heart reverts if the call does not succeed.
        holder.imgFav.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {

                prefManager.connectDB();

                // A logged-out user is sent to LoginActivity and the current activity is finished,
                // and no service call is made.
                if (prefManager.getBoolean("isLogging")) {

                    if (list.get(position).FavouriteId.equals("0")) {

                        holder.imgFav.setImageResource(R.drawable.ic_fvrt_red);

                        addStoreToFavourite(list.get(position).StoreId, userId, position);

                    } else {

                        holder.imgFav.setImageResource(R.drawable.ic_fvrt);

                        removeStoreFroFavourite(list.get(position).FavouriteId, list.get(position).StoreId, userId, position);
                    }

                } else {

                    context.startActivity(new Intent(context, LoginActivity.class));
                    ((Activity) context).finish();
                }

                prefManager.closeDB();
            }
        });


    }

    /**
     * Shows a blocking spinner, calls the service off the UI thread, then handles the JSON reply
     * on the UI thread. On a true "Status" this row's entry is replaced, keeping the server's new
     * FavouriteId. An unparsable reply shows an error toast.
     */
    private void addStoreToFavourite(final String stroeId, final String userId, final int position) {

        // Shows an indeterminate dialog with a custom layout over a transparent window; the
        // finally step dismisses it on both success and failure.
        final ProgressDialog pDialog = ProgressDialog.show(context, null, null, true);
        pDialog.setContentView(R.layout.progress_dialog);
        pDialog.getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));

        Thread thread = new Thread() {
            @Override
            public void run() {

                try {

                    // The network call runs on this worker thread. An exception here skips the
                    // UI-thread parsing and only prints the stack trace.
                    final String response = WishListServices.addStoreToFavourite(stroeId, userId);

                    ((Activity) context).runOnUiThread(new Runnable() {

                        @Override
                        public void run() {

                            try {

                                // A reply that is not JSON, or that lacks Status, falls into the
                                // catch and shows the error toast. A Status of false changes
                                // nothing.
                                JSONObject object = new JSONObject(response);

                                if (object.getBoolean("Status")) {

                                    // The fresh StoreData copies every field from the current row,
                                    // so it differs only in FavouriteId.
                                    StoreData storeData = new StoreData();

                                    storeData.StoreId = list.get(position).StoreId;
                                    storeData.StoreNumber = list.get(position).StoreNumber;
                                    storeData.StoreName = list.get(position).StoreName;
                                    storeData.LatLong = list.get(position).LatLong;
                                    storeData.Mobile1 = list.get(position).Mobile1;
                                    storeData.Mobile2 = list.get(position).Mobile2;
                                    storeData.Phone = list.get(position).Phone;
                                    storeData.Address1 = list.get(position).Address1;
                                    storeData.Address2 = list.get(position).Address2;
                                    storeData.City = list.get(position).City;
                                    storeData.State = list.get(position).State;
                                    storeData.Zip = list.get(position).Zip;
                                    storeData.StoreImage = list.get(position).StoreImage;

                                    storeData.StoreTypeColor = list.get(position).StoreTypeColor;
                                    storeData.StoretypeId = list.get(position).StoretypeId;
                                    storeData.StoreTypeName = list.get(position).StoreTypeName;
                                    // Stores the server's FavouriteId so that a later tap can pass
                                    // it to the remove call.
                                    storeData.FavouriteId = object.getString("FavouriteId");

                                    list.set(position, storeData);
                                    // MapsFragment.list is updated at the same index, which
                                    // assumes it holds the same stores in the same order as this
                                    // adapter's list.
                                    MapsFragment.list.set(position, storeData);

                                    notifyDataSetChanged();

                                    Toast.makeText(context, "Added in Favourite", Toast.LENGTH_SHORT).show();
                                }

                            } catch (Exception e) {

                                Toast.makeText(context, "Add to Favourite Error", Toast.LENGTH_SHORT).show();
                            }
                        }
                    });

                } catch (Exception e) {

                    e.printStackTrace();

                } finally {

                    ((Activity) context).runOnUiThread(new Runnable() {
                        public void run() {
                            pDialog.dismiss();
                            // Redraws the heart from the list entry, which keeps the old state
                            // unless the call succeeded.
                            notifyDataSetChanged();
                        }
                    });
                }
            }
        };
        thread.start();
    }

    /**
     * Follows the same steps as addStoreToFavourite: blocking spinner, service call on a worker
     * thread, reply parsed on the UI thread. A true Status replaces the row with a copy whose
     * FavouriteId is "0".
     */
    private void removeStoreFroFavourite(final String favouriteId, final String stroeId, final String userId, final int position) {

        final ProgressDialog pDialog = ProgressDialog.show(context, null, null, true);
        pDialog.setContentView(R.layout.progress_dialog);
        pDialog.getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));

        Thread thread = new Thread() {
            @Override
            public void run() {

                try {

                    // Sends the row's stored FavouriteId together with the store id and user id.
                    final String response = WishListServices.removeStoreFromFavourite(favouriteId, stroeId, userId);

                    ((Activity) context).runOnUiThread(new Runnable() {

                        @Override
                        public void run() {

                            try {

                                JSONObject object = new JSONObject(response);

                                if (object.getBoolean("Status")) {

                                    StoreData storeData = new StoreData();

                                    storeData.StoreId = list.get(position).StoreId;
                                    storeData.StoreNumber = list.get(position).StoreNumber;
                                    storeData.StoreName = list.get(position).StoreName;
                                    storeData.LatLong = list.get(position).LatLong;
                                    storeData.Mobile1 = list.get(position).Mobile1;
                                    storeData.Mobile2 = list.get(position).Mobile2;
                                    storeData.Phone = list.get(position).Phone;
                                    storeData.Address1 = list.get(position).Address1;
                                    storeData.Address2 = list.get(position).Address2;
                                    storeData.City = list.get(position).City;
                                    storeData.State = list.get(position).State;
                                    storeData.Zip = list.get(position).Zip;
                                    storeData.StoreImage = list.get(position).StoreImage;

                                    storeData.StoreTypeColor = list.get(position).StoreTypeColor;
                                    storeData.StoretypeId = list.get(position).StoretypeId;
                                    storeData.StoreTypeName = list.get(position).StoreTypeName;
                                    // Setting "0" makes the next bind draw an empty heart and
                                    // sends the next tap down the add path.
                                    storeData.FavouriteId = "0";

                                    list.set(position, storeData);
                                    MapsFragment.list.set(position, storeData);

                                    notifyDataSetChanged();

                                    Toast.makeText(context, "Remove from Favourite", Toast.LENGTH_SHORT).show();
                                }

                            } catch (Exception e) {

                                Toast.makeText(context, "Remove from Favourite Error", Toast.LENGTH_SHORT).show();
                            }
                        }
                    });

                } catch (Exception e) {

                    e.printStackTrace();

                } finally {

                    ((Activity) context).runOnUiThread(new Runnable() {
                        public void run() {
                            pDialog.dismiss();
                            // Redraws the heart from the list entry, which keeps the old state
                            // unless the call succeeded.
                            notifyDataSetChanged();
                        }
                    });
                }
            }
        };
        thread.start();
    }


    /**
     * Looks up each row view once when the holder is built, so each bind only sets values.
     */
    static class ViewHolder extends RecyclerView.ViewHolder {

        View rootView;
        ImageView imgStore, imgFav, imgPhone1;
        TextView txtShopName, txt_mob1, txt_mob2, txt_mob3, txtAddress, txtStoreType;
        CardView card_view;

        public ViewHolder(View v) {
            super(v);

            this.txtShopName = (TextView) v.findViewById(R.id.txtShopName);
            this.txt_mob1 = (TextView) v.findViewById(R.id.txt_mob1);
            this.txt_mob2 = (TextView) v.findViewById(R.id.txt_mob2);
            this.txt_mob3 = (TextView) v.findViewById(R.id.txt_mob3);
            this.txtAddress = (TextView) v.findViewById(R.id.txtAddress);
            this.txtStoreType = (TextView) v.findViewById(R.id.txtStoreType);
            this.imgStore = (ImageView) v.findViewById(R.id.imgStore);
            this.imgFav = (ImageView) v.findViewById(R.id.imgFav);
            this.imgPhone1 = (ImageView) v.findViewById(R.id.imgPhone1);
            this.card_view = (CardView) v.findViewById(R.id.card_view);


            rootView = v;
        }
    }
}
