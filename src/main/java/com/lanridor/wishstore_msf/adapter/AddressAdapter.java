/*
 * Backs the saved-address list in AddressListActivity: setList swaps in the data and getView binds
 * each AddressObject's fields into a recycled row held by a ViewHolder. Each row's options icon
 * opens a popup menu. Its update item starts AddAddressActivity for a result. Its delete item asks
 * for confirmation, then deletes on a worker thread, refetches the user's addresses by the stored
 * mobile number and replaces the list on the UI thread. The go arrow appears only when the adapter
 * was built for checkout.
 */
package com.lanridor.wishstore_msf.adapter;

import android.app.ProgressDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.support.v7.app.AlertDialog;
import android.view.MenuInflater;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.Toast;

import com.lanridor.wishstore_msf.R;
import com.lanridor.wishstore_msf.activities.AddAddressActivity;
import com.lanridor.wishstore_msf.activities.AddressListActivity;
import com.lanridor.wishstore_msf.obj.AddressObject;
import com.lanridor.wishstore_msf.views.MyTextView;
import com.lanridor.wishstore_msf.webcalls.AddressServices;

import java.util.ArrayList;
import java.util.List;

public class AddressAdapter extends BaseAdapter {
    /**
     * Held as the concrete activity, not a plain Context, because the delete path reads its
     * prefManager and the update path starts an activity for result on it.
     */
    private AddressListActivity context;
    private List<AddressObject> list = new ArrayList<>();
    private ProgressDialog pDialog;
    /**
     * Request code passed to startActivityForResult when editing, so the list screen can match the
     * result that comes back.
     */
    private int ADD_ADDRESS = 1;
    /**
     * Set once at construction; getView uses it to decide whether each row's go arrow is visible.
     */
    private boolean ischeckoutActivity;

    public AddressAdapter(AddressListActivity context, boolean ischeckoutActivity) {
        this.context = context;
        this.ischeckoutActivity = ischeckoutActivity;
    }

    /**
     * Assigns the caller's list itself rather than a copy, then redraws every row.
     */
    public void setList(List<AddressObject> list) {
        this.list = list;
        notifyDataSetChanged();
    }

    public List<AddressObject> getList() {
        return list;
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
        // The row position doubles as the id, so ids do not follow an address when the list is
        // replaced.
        return i;
    }

    @Override
    public View getView(final int position, View view, ViewGroup viewGroup) {
        ViewHolder viewHolder;
        // Only a freshly inflated row looks up its child views; a recycled row reuses the
        // ViewHolder stored in its tag.
        if (view == null) {
            viewHolder = new ViewHolder();
            view = context.getLayoutInflater().inflate(R.layout.activity_address_listitem, viewGroup, false);
            viewHolder.txt_addressType = (MyTextView) view.findViewById(R.id.txt_addressType);
            viewHolder.txt_name = (MyTextView) view.findViewById(R.id.txt_name);
            viewHolder.txt_address1 = (MyTextView) view.findViewById(R.id.txt_address1);
            viewHolder.txt_address2 = (MyTextView) view.findViewById(R.id.txt_address2);
            viewHolder.txt_city_state = (MyTextView) view.findViewById(R.id.txt_city_state);
            viewHolder.txt_zip = (MyTextView) view.findViewById(R.id.txt_zip);
            viewHolder.img_options = (ImageView) view.findViewById(R.id.img_options);
            viewHolder.img_go = (ImageView) view.findViewById(R.id.img_go);
            view.setTag(viewHolder);
        } else
            viewHolder = (ViewHolder) view.getTag();

        viewHolder.txt_addressType.setText(list.get(position).AddressType);
        viewHolder.txt_name.setText(list.get(position).Name);
        viewHolder.txt_address1.setText(list.get(position).Address1);
        viewHolder.txt_address2.setText(list.get(position).Address2);
        // City and state are joined with a comma, so City "A" and State "B" show as "A, B".
        viewHolder.txt_city_state.setText(list.get(position).City + ", "
                + list.get(position).State);
        viewHolder.txt_zip.setText(list.get(position).ZIP);

        // Visibility is set both ways on every bind because a recycled row may still carry the
        // other state from an earlier position.
        if (ischeckoutActivity)
            viewHolder.img_go.setVisibility(View.VISIBLE);
        else
            viewHolder.img_go.setVisibility(View.GONE);

        // The listener is replaced on every bind so a tap reports this row's current position, not
        // the position the recycled view was first built for.
        viewHolder.img_options.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                showOptionPopup(v, position);
            }
        });
        return view;
    }

    /**
     * Anchors the address menu to the tapped icon. Delete asks for confirmation first, update
     * opens the editor at once, and any other item returns false so the menu does not consume it.
     */
    private void showOptionPopup(View v, final int position) {
        android.support.v7.widget.PopupMenu popupMenu = new android.support.v7.widget.PopupMenu(context, v);
        MenuInflater inflater = popupMenu.getMenuInflater();
        inflater.inflate(R.menu.address_popup, popupMenu.getMenu());
        popupMenu.setOnMenuItemClickListener(new android.support.v7.widget.PopupMenu.OnMenuItemClickListener() {
            @Override
            public boolean onMenuItemClick(MenuItem menuItem) {
                switch (menuItem.getItemId()) {
                    case R.id.menu_delete:
                        AlertDialog.Builder builder = new AlertDialog.Builder(context);
                        builder.setTitle("Delete Address");
                        builder.setMessage("Are you sure you want to delete the selected address?");
                        builder.setPositiveButton("Yes", new DialogInterface.OnClickListener() {
                            @Override
                            public void onClick(DialogInterface dialogInterface, int i) {
                                // The id is read from the list when Yes is tapped, using the
                                // position captured when the row was bound.
                                deleteAddress(list.get(position).AddressId);
                            }
                        });
                        builder.setNegativeButton("No", new DialogInterface.OnClickListener() {
                            @Override
                            public void onClick(DialogInterface dialogInterface, int i) {
                            }
                        });
                        builder.show();
                        return true;
                    case R.id.menu_update:
                        updateAddress(position);
                        return true;
                    default:
                        return false;
                }
            }
        });
        popupMenu.show();
    }

    /**
     * Sends the whole AddressObject, an update flag and its id to AddAddressActivity; the result
     * returns to the list activity under request code ADD_ADDRESS.
     */
    private void updateAddress(int position) {
        Intent addAddressIntent = new Intent(context, AddAddressActivity.class);
        addAddressIntent.putExtra("AddressObj", list.get(position));
        addAddressIntent.putExtra("isFromUpdate", true);
        addAddressIntent.putExtra("addressId", list.get(position).AddressId);
        context.startActivityForResult(addAddressIntent, ADD_ADDRESS);
    }

    /**
     * Shows a cancelable progress dialog, then runs the blocking network calls on a new thread;
     * the finally block dismisses the dialog whether the calls succeed or throw.
     */
    private void deleteAddress(final String addressId) {
        pDialog = new ProgressDialog(context);
        pDialog.setMessage("Loading...");
        pDialog.setIndeterminate(true);
        pDialog.setCancelable(true);
        pDialog.show();

        new Thread() {
            @Override
            public void run() {
                try {
                    // Only status "1" counts as success below; "0" or any other value shows the
                    // same error toast on the UI thread and leaves the list untouched.
                    final String status = AddressServices.deleteResult(addressId);
                    context.runOnUiThread(new Runnable() {
                        @Override
                        public void run() {
                            if (status.equals("0"))
                                Toast.makeText(context, "Something went wrong !", Toast.LENGTH_LONG).show();
                            else if (!status.equals("1"))
                                Toast.makeText(context, "Something went wrong !", Toast.LENGTH_LONG).show();
                        }
                    });
                    if (status.equals("1")) {
                        // The mobile number is read between connectDB and closeDB, then used to
                        // fetch the fresh address list from the server.
                        context.prefManager.connectDB();
                        String mobile = context.prefManager.getString("Mobile");
                        context.prefManager.closeDB();
                        final List<AddressObject> addresses = AddressServices.getAddressByUser(mobile);
                        context.runOnUiThread(new Runnable() {
                            @Override
                            public void run() {
                                // Posted to the UI thread because the list and its change
                                // notification must change there together.
                                list = addresses;
                                notifyDataSetChanged();
                            }
                        });
                    }
                } catch (Exception e) {
                    // A failure in the delete or the refetch only prints the stack trace; the user
                    // sees no message.
                    e.printStackTrace();
                } finally {
                    pDialog.dismiss();
                }
            }
        }.start();
    }

    /**
     * Caches a row's child views so findViewById runs once per inflated row.
     */
    static class ViewHolder {
        MyTextView txt_addressType;
        MyTextView txt_name;
        MyTextView txt_address1;
        MyTextView txt_address2;
        MyTextView txt_city_state;
        MyTextView txt_zip;
        ImageView img_options;
        ImageView img_go;
    }
}
