/*
 * Runs one form for both adding and updating a delivery address. onCreate decides the mode from
 * the intent and either fills the fields from the passed address or starts a blank one. The Save
 * listener copies the trimmed fields back into that same object, checks the required ones and adds
 * the stored mobile. saveAddress then posts the object on a worker thread and reacts to the reply
 * on the UI thread.
 */
package com.lanridor.wishstore_msf.activities;

import android.app.ProgressDialog;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.support.v7.widget.Toolbar;
import android.view.MenuItem;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.Toast;

import com.lanridor.wishstore_msf.R;
import com.lanridor.wishstore_msf.obj.AddressObject;
import com.lanridor.wishstore_msf.webcalls.AddressServices;

/**
 * The form for one delivery address of the logged-in customer. Opened with "isFromUpdate",
 * "AddressObj" and "addressId" it edits that address; otherwise it adds a new one. Save sends it
 * to the server and returns RESULT_OK to the address list.
 */
public class AddAddressActivity extends BaseActivity {

	private Toolbar mToolbar;
	private EditText edtAddressType, edtName, edtAddress1, edtAddress2, edtCity, edtState, edtZip;
	private Button btnSave;
	private ProgressDialog pDialog;
	/**
	 * One object carries the address through the whole screen: onCreate fills or creates it, the
	 * Save listener overwrites its fields from the form, and saveAddress sends it as it then
	 * stands.
	 */
	private AddressObject addressObj;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_add_address);

		// The extra defaults to false, so starting this screen with no extras means adding a new
		// address.
		boolean isFromUpdate = getIntent().getBooleanExtra("isFromUpdate", false);

		mToolbar = (Toolbar) findViewById(R.id.toolbar);
		setSupportActionBar(mToolbar);
		getSupportActionBar().setTitle(isFromUpdate ? "Update Address" : "Add Address");
		getSupportActionBar().setDisplayHomeAsUpEnabled(true);

		edtAddressType = (EditText) findViewById(R.id.edtAddressType);
		edtName = (EditText) findViewById(R.id.edtName);
		edtAddress1 = (EditText) findViewById(R.id.edtAddress1);
		edtAddress2 = (EditText) findViewById(R.id.edtAddress2);
		edtCity = (EditText) findViewById(R.id.edtCity);
		edtState = (EditText) findViewById(R.id.edtState);
		edtZip = (EditText) findViewById(R.id.edtZip);
		btnSave = (Button) findViewById(R.id.btnSave);

		if (isFromUpdate) {
			addressObj = (AddressObject) getIntent().getSerializableExtra("AddressObj");
			// The id is taken from its own extra and replaces whatever AddressId the serialized
			// object held, so the update targets the address the caller names.
			addressObj.AddressId = getIntent().getStringExtra("addressId");
			edtAddressType.setText(addressObj.AddressType);
			edtName.setText(addressObj.Name);
			edtAddress1.setText(addressObj.Address1);
			edtAddress2.setText(addressObj.Address2);
			edtCity.setText(addressObj.City);
			edtState.setText(addressObj.State);
			edtZip.setText(addressObj.ZIP);
		} else {
			addressObj = new AddressObject();
			// "0" asks the server for a new address.
			addressObj.AddressId = "0";
		}

		btnSave.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// Every field is trimmed before the check below, so a field holding only spaces
				// counts as empty, and " 12 " is saved as "12".
				addressObj.AddressType = edtAddressType.getText().toString().trim();
				addressObj.Name = edtName.getText().toString().trim();
				addressObj.Address1 = edtAddress1.getText().toString().trim();
				addressObj.Address2 = edtAddress2.getText().toString().trim();
				addressObj.City = edtCity.getText().toString().trim();
				addressObj.State = edtState.getText().toString().trim();
				addressObj.ZIP = edtZip.getText().toString().trim();
				// Address line 2 may stay empty.
				if (addressObj.AddressType.length() == 0 || addressObj.Name.length() == 0
						|| addressObj.Address1.length() == 0 || addressObj.City.length() == 0
						|| addressObj.State.length() == 0 || addressObj.ZIP.length() == 0) {
					Toast.makeText(AddAddressActivity.this, "Please fill in all the fields", Toast.LENGTH_SHORT).show();
					return;
				}
				// The mobile is read here, on each save, and connectDB and closeDB bracket the
				// read; the server call then carries it with the address.
				prefManager.connectDB();
				addressObj.Mobile = prefManager.getString("Mobile");
				prefManager.closeDB();
				saveAddress();
			}
		});
	}

	private void saveAddress() {
		// The dialog is shown on the UI thread before the worker starts; the custom layout on a
		// transparent window replaces ProgressDialog's own frame.
		pDialog = ProgressDialog.show(this, null, null, true);
		pDialog.setContentView(R.layout.progress_dialog);
		pDialog.getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));

		new Thread() {
			@Override
			public void run() {
				try {
					// The blocking web call runs off the UI thread, and its reply string alone
					// decides the outcome below.
					final String result = AddressServices.addAddress(addressObj);
					runOnUiThread(new Runnable() {
						@Override
						public void run() {
							// Only the exact reply "1" counts as saved; RESULT_OK then makes
							// AddressListActivity fetch its list again. Any other reply keeps the
							// form open with the entered values, so Save can be pressed again.
							if (result.equals("1")) {
								Toast.makeText(AddAddressActivity.this, "Address saved", Toast.LENGTH_SHORT).show();
								setResult(RESULT_OK);
								finish();
							} else {
								Toast.makeText(AddAddressActivity.this, "Something went wrong !", Toast.LENGTH_LONG).show();
							}
						}
					});
				} catch (Exception e) {
					// An exception from the call shows no message; the finally block still closes
					// the dialog.
					e.printStackTrace();
				} finally {
					pDialog.dismiss();
				}
			}
		}.start();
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
