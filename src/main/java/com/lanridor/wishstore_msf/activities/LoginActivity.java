/*
 * Logs a customer in by mobile number: the number typed on screen is sent to LoginServices.Login
 * on a background thread, and the JSON reply is parsed with Gson back on the UI thread. A reply
 * with StatusCode 200 has its customer details saved through the inherited prefManager, and
 * LoginVerification is opened with the mobile number, name and OTP. Each prefManager access is
 * wrapped between connectDB and closeDB. The screen also asks for storage and location permissions
 * and links to registration and the terms page.
 */
package com.lanridor.wishstore_msf.activities;

import android.app.ProgressDialog;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.support.v4.app.ActivityCompat;
import android.support.v4.content.ContextCompat;
import android.view.MenuItem;
import android.view.View;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.EditText;
import android.widget.TextView;
import android.widget.Toast;

import com.lanridor.wishstore_msf.R;
import com.lanridor.wishstore_msf.obj.LoginParser;
import com.lanridor.wishstore_msf.webcalls.LoginServices;
import com.google.gson.Gson;

import static android.Manifest.permission.ACCESS_COARSE_LOCATION;
import static android.Manifest.permission.ACCESS_FINE_LOCATION;
import static android.Manifest.permission.READ_EXTERNAL_STORAGE;
import static android.Manifest.permission.WRITE_EXTERNAL_STORAGE;

public class LoginActivity extends BaseActivity {
    private Button btnSignup;
    private EditText edtMobNumber;
    private ProgressDialog pDialog;
    public static final int MY_PERMISSIONS_REQUEST_READ_PHONE_STATE = 108;
    private String deviceID;
    /**
     * Holds the number from the last Sign-in tap; LoginCall receives it as a parameter and uses
     * that copy.
     */
    private String mobno;
    private LoginParser loginParser;
    private String Name;
    /**
     * Read once in onCreate; it is handed to LoginCall, which does not send it to
     * LoginServices.Login.
     */
    private String FCM_Token;
    private TextView txtTerms;
    private CheckBox termsCheckbox;
    private Button btnRegister;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_login);
        // The permission request runs asynchronously, so the views below are set up whether or not
        // it is granted.
        if (!checkPermission()) {
            requestPermission();
        }
        btnSignup = (Button) findViewById(R.id.btnSignup);
        edtMobNumber = (EditText) findViewById(R.id.edtMobNumber);
        txtTerms = (TextView) findViewById(R.id.txtTerms);
        termsCheckbox = (CheckBox) findViewById(R.id.termsCheckbox);
        btnRegister = (Button) findViewById(R.id.btnRegister);

        // The token is read only between connectDB and closeDB, the same bracketing used for every
        // prefManager access here.
        prefManager.connectDB();
        FCM_Token = prefManager.getString("FCM_TOKEN");
        prefManager.closeDB();

        // The terms page needs the network, so it opens only when isNetworkAvailable() is true and
        // a toast is shown otherwise.
        txtTerms.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (isNetworkAvailable()) {
                    startActivity(new Intent(LoginActivity.this, TermsAndConditionActivity.class));
                } else {
                    Toast.makeText(LoginActivity.this, "No internet connection available", Toast.LENGTH_LONG).show();
                }
            }
        });
        btnRegister.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent = new Intent(LoginActivity.this, CustomerRegistrationActivity.class);
                startActivity(intent);
            }
        });
        btnSignup.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                mobno = edtMobNumber.getText().toString();
                // Only the length is checked, so 9 or 11 characters are rejected and any 10
                // characters pass on to the network check.
                if (mobno.length() == 10) {
                    if (isNetworkAvailable()) {
                        LoginCall(Name, mobno, FCM_Token);
                    } else {
                        Toast.makeText(LoginActivity.this, "No internet connection available", Toast.LENGTH_LONG).show();
                    }
                } else {
                    Toast.makeText(LoginActivity.this, "Please enter 10 digit mobile number.", Toast.LENGTH_LONG).show();
                }
            }
        });

        termsCheckbox.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {

            }
        });
    }

    /**
     * Shows a transparent progress dialog, then runs the blocking login call on a new thread and
     * returns at once; every UI change is posted back with runOnUiThread.
     */
    private void LoginCall(final String Name, final String mobno, final String mToken) {
        pDialog = ProgressDialog.show(LoginActivity.this, null, null, true);
        pDialog.setContentView(R.layout.progress_dialog);
        pDialog.getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
        new Thread() {
            @Override
            public void run() {
                try {
                    // Runs on the worker thread because it blocks on the network; mToken is not
                    // part of this request.
                    final String responce = LoginServices.Login(mobno);

                    runOnUiThread(new Runnable() {
                        public void run() {
                            Gson gson = new Gson();
                            // The string "-1" is treated as a failed call and yields a null
                            // parser, which leads to the generic error toast below.
                            loginParser = responce.equals("-1") ? null : gson.fromJson(responce, LoginParser.class);
                            if (loginParser != null) {
                                // 200 means the number belongs to a registered customer; any other
                                // code is shown as an unregistered-number message.
                                if (loginParser.StatusCode == 200) {
                                    pDialog.dismiss();
                                    prefManager.connectDB();
                                    // "Mobile" is written twice, and the later value from
                                    // objCustomer replaces the typed number in storage.
                                    prefManager.setString("Mobile", mobno);
                                    prefManager.setString("area", "Mumbai");

                                    prefManager.setString("Mobile", loginParser.objCustomer.Mobile);
                                    prefManager.setString("email", loginParser.objCustomer.EmailAddress);
                                    prefManager.setInt("CustomerId", loginParser.objCustomer.CustomerId);
                                    prefManager.setString("UserId", String.valueOf(loginParser.objCustomer.CustomerId));
                                    prefManager.setString("CustName", loginParser.objCustomer.Name);
                                    prefManager.setString("Name", loginParser.objCustomer.Name);
                                    prefManager.closeDB();
                                    Intent intent = new Intent(LoginActivity.this, LoginVerification.class);
                                    // The raw JSON reply, the mobile, the name and the OTP are all
                                    // passed on as extras for the verification screen.
                                    intent.putExtra("id", responce);
                                    intent.putExtra("mobile", mobno);
                                    intent.putExtra("Name", Name);
                                    intent.putExtra("OTP", loginParser.OTP);
                                    startActivity(intent);
                                } else {
                                    Toast.makeText(LoginActivity.this, "Please enter registered mobile number.", Toast.LENGTH_SHORT).show();
                                }
                            } else {
                                Toast.makeText(LoginActivity.this, "Something went wrong. Please try again.", Toast.LENGTH_SHORT).show();
                            }
                        }
                    });
                } catch (Exception e) {
                    // Failures from the login call or from posting are only logged, and the user
                    // gets no toast for them.
                    e.printStackTrace();

                } finally {
                    // The finally block dismisses the dialog on every path, including after an
                    // exception, so the spinner never stays up.
                    runOnUiThread(new Runnable() {
                        public void run() {
                            pDialog.dismiss();
                        }
                    });
                }
            }
        }.start();
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        int id = item.getItemId();

        if (id == android.R.id.home) {
            onBackPressed();
            return true;
        }
        return super.onOptionsItemSelected(item);
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        // 2 is the result code LoginVerification sets after a successful verification; any other
        // code leaves this screen open.
        if (resultCode == 2) {
            finish();
        }
    }

    private void requestPermission() {

        ActivityCompat.requestPermissions(this, new String[]{WRITE_EXTERNAL_STORAGE, READ_EXTERNAL_STORAGE, ACCESS_FINE_LOCATION, ACCESS_COARSE_LOCATION}, 1);
    }

    /**
     * Returns true only when all four permissions are granted; one missing grant makes onCreate
     * request all four again.
     */
    public boolean checkPermission() {

        int result = ContextCompat.checkSelfPermission(getApplicationContext(), WRITE_EXTERNAL_STORAGE);
        int result1 = ContextCompat.checkSelfPermission(getApplicationContext(), READ_EXTERNAL_STORAGE);
        int result2 = ContextCompat.checkSelfPermission(getApplicationContext(), ACCESS_FINE_LOCATION);
        int result3 = ContextCompat.checkSelfPermission(getApplicationContext(), ACCESS_COARSE_LOCATION);

        return result == PackageManager.PERMISSION_GRANTED && result1 == PackageManager.PERMISSION_GRANTED && result2 == PackageManager.PERMISSION_GRANTED && result3 == PackageManager.PERMISSION_GRANTED;
    }

}
