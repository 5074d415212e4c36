/*
 * Lists favourite stores as cards with a name, address, store type, one contact number and an
 * image. A tap on the heart removes the store from favourites through a web call on a background
 * thread. Each bind reads UserId from SharedPreferenceManager between connectDB and closeDB and
 * keeps it in a field that the remove call later uses. On a successful removal, the row is
 * dropped, FavouriteMapFragment reloads its POI list, and FavouriteStoreFragment's static views
 * switch between the list and the empty state. A tap elsewhere on the card opens
 * Activty_StoreInfoNew for that store.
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
import com.lanridor.wishstore_msf.data.SharedPreferenceManager;
import com.lanridor.wishstore_msf.fragments.FavouriteMapFragment;
import com.lanridor.wishstore_msf.fragments.FavouriteStoreFragment;
import com.lanridor.wishstore_msf.obj.StoreData;
import com.lanridor.wishstore_msf.webcalls.WishListServices;
import com.squareup.picasso.Picasso;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONObject;

public class FavouriteStoresAdapter extends RecyclerView.Adapter<FavouriteStoresAdapter.ViewHolder> {
    private List<StoreData> list = new ArrayList<StoreData>();
    private Context context;
    /**
     * When true, the heart follows FavouriteId ("0" shows the outline icon, anything else the red
     * one). When false, every heart is red.
     */
    private boolean check;
    /**
     * Overwritten on every bind with the same stored value, and read by the remove call.
     */
    private String UserId;
    private SharedPreferenceManager prefManager;
   public  DisplayMetrics metrices;

    public FavouriteStoresAdapter(Context context, boolean check) {
        this.context = context;
        this.check = check;
        metrices = this.context.getResources().getDisplayMetrics();
        prefManager = new SharedPreferenceManager(context);
    }

    public void setList(List<StoreData> list) {
        this.list = list;
        notifyDataSetChanged();
    }

    @Override
    public int getItemCount() {
        return list.size();
    }

    public List<StoreData>  getList(){
        return list;
    }

    @Override
    public ViewHolder onCreateViewHolder(ViewGroup viewGroup, int i) {
        View v = LayoutInflater.from(context).inflate(R.layout.row_favourite_stores_, viewGroup, false);
        return new ViewHolder(v);
    }

    @Override
    public void onBindViewHolder(ViewHolder holder, final int position) {
        // The preference read sits between connectDB and closeDB, the same pairing the heart click
        // uses.
        prefManager.connectDB();
        UserId = prefManager.getString("UserId");
        prefManager.closeDB();
        holder.txtShopName.setText(list.get(position).StoreName);
        holder.txt_mob1.setText(list.get(position).Mobile1);
        holder.txt_mob2.setText(list.get(position).Mobile2);
        holder.txt_mob3.setText(list.get(position).Phone);
        holder.txtAddress.setText(list.get(position).Address1);
        holder.txtStoreType.setText(list.get(position).StoreTypeName);

        // Only the first non-empty of Mobile1, Mobile2 and Phone is shown. For example, Mobile1 ""
        // and Mobile2 filled shows only txt_mob2. If all three are empty, no branch runs and a
        // recycled row keeps its earlier visibilities. A null number throws here.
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

        // One fifth of the screen width, e.g. 1080 px gives 216 px; the image below is resized to
        // a 216x216 square.
        int width = holder.card_view.getResources().getDisplayMetrics().widthPixels/5;
        int height = holder.card_view.getResources().getDisplayMetrics().heightPixels;

        holder.imgStore.requestLayout();
        holder.imgStore.getLayoutParams().width = width;

        Picasso.with(context).load(list.get(position).StoreImage).resize(width,width).placeholder(R.mipmap.ic_launcher).into(holder.imgStore);

        holder.card_view.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                Intent intent = new Intent(context, Activty_StoreInfoNew.class);
                intent.putExtra("storeId", list.get(position).StoreId);
                // The "StoreName" extra carries StoreTypeName.
                intent.putExtra("StoreName", list.get(position).StoreTypeName);
                context.startActivity(intent);
            }
        });

        // The heart icon is set on every bind, so a recycled row never shows the previous store's
        // state.
        if (check) {
            if (list.get(position).FavouriteId.equals("0")) {
                holder.imgFav.setImageResource(R.drawable.ic_fvrt);
            } else {
                holder.imgFav.setImageResource(R.drawable.ic_fvrt_red);
            }
        } else {
            holder.imgFav.setImageResource(R.drawable.ic_fvrt_red);
        }

        holder.imgFav.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
               prefManager.connectDB();
                // removeStoreFroFavourite only starts a thread and returns, so closeDB runs before
                // the web call finishes; the call itself does not use prefManager.
                removeStoreFroFavourite(list.get(position).FavouriteId, list.get(position).StoreId, UserId, position);
                prefManager.closeDB();
            }
        });
    }

    /**
     * Shows a modal progress dialog, runs the removal request on a new thread, and posts the
     * result handling to the UI thread. The finally block dismisses the dialog on the UI thread
     * whether the request succeeded or threw. The context must be an Activity, because it is cast
     * to one for runOnUiThread.
     */
    private void removeStoreFroFavourite(final String FavouriteId, final String StoreId, final String UID, final int position) {
        // Null title and message with indeterminate progress; the custom layout and transparent
        // window set next replace the default look.
        final ProgressDialog pDialog = ProgressDialog.show(context, null, null, true);
        pDialog.setContentView(R.layout.progress_dialog);
        pDialog.getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
        new Thread() {
            public void run() {
                try {
                    // A blocking network call, kept off the UI thread.
                    final String response = WishListServices.removeStoreFromFavourite(FavouriteId, StoreId, UID);
                    ((Activity) context).runOnUiThread(new Runnable() {
                        @Override
                        public void run() {
                            try {
                                // The response must be a JSON object with a boolean "Status". When
                                // it is false, the list is left unchanged, and any parse error
                                // falls into the empty catch below.
                                JSONObject jsonObject = new JSONObject(response);
                                if (jsonObject.getBoolean("Status")) {
                                    Toast.makeText(context, "Remove from Favourite", Toast.LENGTH_SHORT).show();
                                    // Copies the row's fields into a new StoreData with
                                    // FavouriteId "0", the value the heart logic above draws as
                                    // not favourite.
                                    StoreData object = new StoreData();
                                    object.StoreId = list.get(position).StoreId;
                                    object.StoreNumber = list.get(position).StoreNumber;
                                    object.StoreName = list.get(position).StoreName;
                                    object.LatLong = list.get(position).LatLong;
                                    object.Mobile1 = list.get(position).Mobile1;
                                    object.Mobile2 = list.get(position).Mobile2;
                                    object.Phone = list.get(position).Phone;
                                    object.Address1 = list.get(position).Address1;
                                    object.Address2 = list.get(position).Address2;
                                    object.City = list.get(position).City;
                                    object.State = list.get(position).State;
                                    object.Zip = list.get(position).Zip;
                                    object.StoreImage = list.get(position).StoreImage;
                                    object.StoreTypeColor = list.get(position).StoreTypeColor;
                                    object.StoretypeId = list.get(position).StoretypeId;
                                    object.StoreTypeName = list.get(position).StoreTypeName;
                                    object.FavouriteId = "0";

                                    // Reloads the favourite map's points for this user before the
                                    // row is removed from the list.
                                    FavouriteMapFragment.getPOIList(context, UserId);

                                    list.remove(position);
                                    // Rebinds every row, so the positions captured in the click
                                    // listeners match the shortened list.
                                    notifyDataSetChanged();

                                    // Reads static views of FavouriteStoreFragment: the empty
                                    // view replaces the list once the last row is gone. If they
                                    // have not been created, the null view throws inside the
                                    // swallowed catch, after the row is already removed.
                                    FavouriteStoreFragment.noOrdersLayout.setVisibility(list.isEmpty() ? View.VISIBLE : View.GONE);
                                    FavouriteStoreFragment.recycler.setVisibility(list.isEmpty() ? View.GONE : View.VISIBLE);
                                }
                            } catch (Exception e) {
                            }
                        }
                    });
                } catch (Exception e) {
                    // A failed request is only logged; the finally block still dismisses the
                    // dialog.
                    e.printStackTrace();
                } finally {
                    ((Activity) context).runOnUiThread(new Runnable() {
                        public void run() {
                            pDialog.dismiss();
                        }
                    });
                }
            }
        }.start();
    }

    /**
     * Ids equal positions, so they shift when a row is removed.
     */
    public long getItemId(int position) {
        return position;
    }

    /**
     * Caches the card's views, looked up once when the holder is created.
     */
    static class ViewHolder extends RecyclerView.ViewHolder {
        TextView txtShopName, txt_mob1, txt_mob2, txt_mob3, txtAddress, txtStoreType;
        ImageView imgStore, imgFav, imgPhone1;
        View rootView;
        CardView card_view;

        public ViewHolder(View rootView) {
            super(rootView);
            txtShopName = (TextView) rootView.findViewById(R.id.txtShopName);
            txt_mob1 = (TextView) rootView.findViewById(R.id.txt_mob1);
            txt_mob2 = (TextView) rootView.findViewById(R.id.txt_mob2);
            txt_mob3 = (TextView) rootView.findViewById(R.id.txt_mob3);

            txtAddress = (TextView) rootView.findViewById(R.id.txtAddress);
            txtStoreType = (TextView) rootView.findViewById(R.id.txtStoreType);
            imgStore = (ImageView) rootView.findViewById(R.id.imgStore);

            imgFav = (ImageView) rootView.findViewById(R.id.imgFav);
            imgPhone1 = (ImageView) rootView.findViewById(R.id.imgPhone1);

            card_view = (CardView) rootView.findViewById(R.id.card_view);
            this.rootView = rootView;
        }
    }
}
