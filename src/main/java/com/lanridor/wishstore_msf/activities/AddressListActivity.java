/*
 * Loads the customer's addresses on a worker thread and switches between three layouts: loading,
 * empty and list. fetchAddresses runs once at start. It runs again whenever AddAddressActivity
 * returns RESULT_OK under ADD_ADDRESS, so a new or updated address appears. In checkout mode a
 * tapped row is packed into result extras and the screen closes.
 */
package com.lanridor.wishstore_msf.activities;

import android.content.Intent;
import android.os.Bundle;
import android.support.v7.widget.Toolbar;
import android.view.MenuItem;
import android.view.View;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.ListView;

import com.lanridor.wishstore_msf.R;
import com.lanridor.wishstore_msf.adapter.AddressAdapter;
import com.lanridor.wishstore_msf.obj.AddressObject;
import com.lanridor.wishstore_msf.webcalls.AddressServices;

import java.util.ArrayList;
import java.util.List;

/**
 * The customer's delivery addresses (by the stored mobile) in AddressAdapter, whose row menu
 * updates and deletes them. Opened from checkout with "isCheckout", a tapped row is returned as
 * "address_type", "address" and "address_id".
 */
public class AddressListActivity extends BaseActivity {

	/** Request code for AddAddressActivity, the same one AddressAdapter uses for an update. */
	private static final int ADD_ADDRESS = 1;

	private Toolbar mToolbar;
	private ListView listViewAddress;
	private LinearLayout loadingAddressLayout, noAddressLayout;
	private Button btnAddAddress;
	private AddressAdapter pAdapter;
	/**
	 * Written on the worker thread and read by the UI runnable that the worker posts.
	 */
	private List<AddressObject> list;
	private boolean isCheckout;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_address_list);

		mToolbar = (Toolbar) findViewById(R.id.toolbar);
		setSupportActionBar(mToolbar);
		getSupportActionBar().setTitle("My Addresses");
		getSupportActionBar().setDisplayHomeAsUpEnabled(true);

		listViewAddress = (ListView) findViewById(R.id.listViewAddress);
		loadingAddressLayout = (LinearLayout) findViewById(R.id.loadingAddressLayout);
		noAddressLayout = (LinearLayout) findViewById(R.id.noAddressLayout);
		btnAddAddress = (Button) findViewById(R.id.btnAddAddress);

		// isCheckout sets the adapter's row mode. Below, it also decides whether tapping a row
		// returns that row.
		isCheckout = getIntent().getBooleanExtra("isCheckout", false);
		pAdapter = new AddressAdapter(this, isCheckout);
		listViewAddress.setAdapter(pAdapter);

		if (isCheckout) {
			listViewAddress.setOnItemClickListener(new AdapterView.OnItemClickListener() {
				@Override
				public void onItemClick(AdapterView<?> adapterView, View view, int pos, long l) {
					// The adapter's own list, which it replaces after a delete.
					AddressObject address = pAdapter.getList().get(pos);
					Intent intent = new Intent();
					intent.putExtra("address_type", address.AddressType);
					// The parts are joined with ", " even when empty. Name "Home", Address1 "1
					// Road", Address2 "", City "Pune", State "MH" and ZIP "411001" give "Home, 1
					// Road, , Pune, MH, 411001".
					intent.putExtra("address", address.Name + ", " + address.Address1 + ", "
							+ address.Address2 + ", " + address.City + ", " + address.State + ", "
							+ address.ZIP);
					intent.putExtra("address_id", address.AddressId);
					setResult(RESULT_OK, intent);
					finish();
				}
			});
		}

		btnAddAddress.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// The form is started for a result, so onActivityResult can reload the list when
				// it returns RESULT_OK.
				startActivityForResult(new Intent(AddressListActivity.this, AddAddressActivity.class), ADD_ADDRESS);
			}
		});

		fetchAddresses();
	}

	private void fetchAddresses() {
		prefManager.connectDB();
		final String mobile = prefManager.getString("Mobile");
		prefManager.closeDB();

		// The loading layout shows alone until the reply arrives. After that, exactly one of the
		// empty layout or the list is shown.
		loadingAddressLayout.setVisibility(View.VISIBLE);
		noAddressLayout.setVisibility(View.GONE);
		listViewAddress.setVisibility(View.GONE);
		new Thread() {
			@Override
			public void run() {
				try {
					// The empty list is replaced at once by the web call's result.
					list = new ArrayList<AddressObject>();
					list = AddressServices.getAddressByUser(mobile);
					runOnUiThread(new Runnable() {
						@Override
						public void run() {
							loadingAddressLayout.setVisibility(View.GONE);
							// An empty reply shows the empty layout and does not touch the
							// adapter, so any earlier rows stay in it, hidden.
							if (list.isEmpty()) {
								noAddressLayout.setVisibility(View.VISIBLE);
							} else {
								listViewAddress.setVisibility(View.VISIBLE);
								pAdapter.setList(list);
							}
						}
					});
				} catch (Exception e) {
					// If the call throws, no runnable is posted and the loading layout stays
					// visible.
					e.printStackTrace();
				}
			}
		}.start();
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		// An address added or updated on AddAddressActivity: show the list again from the server.
		if (requestCode == ADD_ADDRESS && resultCode == RESULT_OK) {
			fetchAddresses();
		}
	}

	@Override
	public boolean onOptionsItemSelected(MenuItem item) {
		switch (item.getItemId()) {
		case android.R.id.home:
			finish();
			return true;
		default:
			return super.onOptionsItemSelected(item);
		}
	}
}
