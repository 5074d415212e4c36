/*
 * Verifies a login by a 4-digit code: the user types it or it is filled in from an "otp" local
 * broadcast, and it is sent to LoginServices.VerificationFunction on a background thread. A
 * StatusCode of 200 marks the user as registered and logged in through SharedPreferenceManager,
 * sets result code 2 and replaces the task with the dashboard. The resend link repeats the login
 * request and opens a fresh copy of this screen with the new OTP. The broadcast receiver is only
 * registered between onResume and onPause, and the done button's colour tracks the length of the
 * typed code.
 */
package com.lanridor.wishstore_msf.activities;

import android.app.ProgressDialog;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.support.v4.content.LocalBroadcastManager;
import android.support.v7.widget.Toolbar;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.MenuItem;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.TextView;
import android.widget.Toast;

import com.lanridor.wishstore_msf.R;
import com.lanridor.wishstore_msf.data.SharedPreferenceManager;
import com.lanridor.wishstore_msf.obj.LoginParser;
import com.lanridor.wishstore_msf.obj.OTPVerificationParser;
import com.lanridor.wishstore_msf.webcalls.LoginServices;
import com.google.gson.Gson;

import java.util.regex.Matcher;
import java.util.regex.Pattern;

public class LoginVerification extends BaseActivity {
    private Toolbar mToolbar;
    private ProgressDialog pDialog;
    private TextView txtNoCode, txtdisplay, txtResend;
    private Button btnDone;
    private String mobNo, FCM_Token;
    private EditText edtVerifyCode;
    private String OTP;
    private SharedPreferenceManager prefManager;
    private LoginParser loginParser;
    private OTPVerificationParser otpVerificationParser;
    private String Name;
    /**
     * Stays 0 until a verification succeeds and then becomes 2; onStop and onDestroy set it again
     * as the activity result.
     */
    private int resultcode = 0;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_login_verification);

        mToolbar = findViewById(R.id.toolbar);
        setSupportActionBar(mToolbar);
        getSupportActionBar().setTitle("Verify Mobile");
        getSupportActionBar().setDisplayHomeAsUpEnabled(true);

        txtdisplay = findViewById(R.id.txtdisplay);
        txtResend = findViewById(R.id.txtresend);
        txtNoCode = findViewById(R.id.txtNoCode);
        btnDone = findViewById(R.id.btnDone);
        edtVerifyCode = findViewById(R.id.edtverifyCode);
        // This screen builds its own SharedPreferenceManager instead of relying on another
        // instance.
        prefManager = new SharedPreferenceManager(LoginVerification.this);

        prefManager.connectDB();
        FCM_Token = prefManager.getString("FCM_TOKEN");
        prefManager.closeDB();

        Intent intent = getIntent();
        mobNo = intent.getStringExtra("mobile");
        OTP = intent.getStringExtra("OTP");
        Name = intent.getStringExtra("Name");

        // The +91 country prefix is added only to the displayed text; the mobile number itself is
        // sent without it.
        txtdisplay.setText("Please enter the verification code sent to +91 " + mobNo);

        // The watcher only changes the button colour and does not block taps; the 4-character
        // check happens in the click handler.
        edtVerifyCode.addTextChangedListener(mTextEditorWatcher);

        // Resending requires the network and repeats the full login request through LoginCall
        // rather than calling a separate resend service.
        txtResend.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (isNetworkAvailable()) {
                    LoginCall(Name, mobNo, FCM_Token);
                } else {
                    Toast.makeText(LoginVerification.this, "No internet connection available", Toast.LENGTH_LONG).show();
                }
            }
        });

        txtNoCode.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Toast.makeText(LoginVerification.this, "Please restart the application.", Toast.LENGTH_LONG).show();
            }
        });

        btnDone.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                final String otp = edtVerifyCode.getText().toString();

                // Exactly 4 characters are required; for example, "123" and "12345" both get the
                // 4-digit toast and no request is sent.
                if (otp.length() == 4) {
                    // The server checks the typed code (VerifyMobile); the OTP handed in with the intent is not compared here.
                    pDialog = ProgressDialog.show(LoginVerification.this, null, null, true);
                    pDialog.setContentView(R.layout.progress_dialog);
                    pDialog.getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
                    new Thread() {
                        @Override
                        public void run() {
                            // Unlike LoginCall, this thread has no try/finally, so the dialog is
                            // dismissed only inside the posted Runnable below.
                            final String responce = LoginServices.VerificationFunction(mobNo, otp);
                            runOnUiThread(new Runnable() {
                                @Override
                                public void run() {
                                    pDialog.dismiss();
                                    // As with login, the string "-1" stands for a failed call and
                                    // produces the generic error toast.
                                    otpVerificationParser = responce.equals("-1") ? null : new Gson().fromJson(responce, OTPVerificationParser.class);
                                    if (otpVerificationParser == null) {
                                        Toast.makeText(LoginVerification.this, "Something went wrong. Please try again.", Toast.LENGTH_SHORT).show();
                                    } else if (otpVerificationParser.StatusCode == 200) {
                                        prefManager.connectDB();
                                        // "register" and "isLogging" are both set to true
                                        // together, only after the server accepts the code.
                                        prefManager.setBoolean("register", true);
                                        prefManager.setBoolean("isLogging", true);
                                        prefManager.closeDB();
                                        resultcode = 2;
                                        // setResult is called before finish() so that the result
                                        // code 2 is delivered with this activity's finish.
                                        setResult(resultcode);
                                        Intent intent1 = new Intent(LoginVerification.this, MainDashboardActivity.class);
                                        intent1.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
                                        // setFlags replaces the flag added on the line above, so
                                        // the launch uses NEW_TASK with CLEAR_TASK: the current
                                        // task, including the login screens, is cleared and the
                                        // dashboard becomes its root.
                                        intent1.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TASK);
                                        startActivity(intent1);
                                        finish();
                                    } else {
                                        Toast.makeText(LoginVerification.this, "It seems you have entered an incorrect verification code or you are not registered.", Toast.LENGTH_LONG).show();
                                    }
                                }
                            });
                        }
                    }.start();
                } else {
                    Toast.makeText(LoginVerification.this, "Please enter 4 digit verification pin.", Toast.LENGTH_LONG).show();
                }
            }
        });
    }

    // OTPReciever hands each SMS body on as the local broadcast "otp"; its 4 digits fill the code field.
    private final BroadcastReceiver otpReceiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            // Takes the first run of four digits in the message: "Your code is 4821" fills "4821",
            // and "123456" fills "1234"; a message without four consecutive digits leaves the
            // field unchanged.
            Matcher matcher = Pattern.compile("\\d{4}").matcher(intent.getStringExtra("message"));
            if (matcher.find()) {
                edtVerifyCode.setText(matcher.group());
            }
        }
    };

    @Override
    protected void onResume() {
        super.onResume();
        // Registered here and unregistered in onPause, so codes fill the field only while this
        // screen is in the foreground.
        LocalBroadcastManager.getInstance(this).registerReceiver(otpReceiver, new IntentFilter("otp"));
    }

    @Override
    protected void onPause() {
        LocalBroadcastManager.getInstance(this).unregisterReceiver(otpReceiver);
        super.onPause();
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

    private final TextWatcher mTextEditorWatcher = new TextWatcher() {
        public void beforeTextChanged(CharSequence s, int start, int count, int after) {
        }

        @Override
        public void onTextChanged(CharSequence s, int start, int before, int count) {
        }

        public void afterTextChanged(Editable s) {
            // Under 4 characters the button is shown grey, and at 4 or more it uses the primary
            // colour; for example, "482" is grey and "4821" is primary.
            if (s.length() < 4) {
                btnDone.setBackgroundColor(getResources().getColor(R.color.lightgreyColor));
            } else {
                btnDone.setBackgroundColor(getResources().getColor(R.color.colorPrimary));
            }
        }
    };

    @Override
    protected void onStop() {
        // The result is set again on stop and destroy, so 0 is returned unless a verification
        // succeeded and set it to 2.
        setResult(resultcode);
        super.onStop();
    }

    @Override
    protected void onDestroy() {
        setResult(resultcode);
        super.onDestroy();
    }

    /**
     * Repeats the login request for the resend link; on success it saves the customer details
     * again and opens a new LoginVerification carrying the new OTP, leaving this instance in the
     * back stack.
     */
    private void LoginCall(final String Name, final String mobno, final String mToken) {
        pDialog = ProgressDialog.show(LoginVerification.this, null, null, true);
        pDialog.setContentView(R.layout.progress_dialog);
        pDialog.getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
        new Thread() {
            @Override
            public void run() {
                try {
                    final String responce = LoginServices.Login(mobno);
                    runOnUiThread(new Runnable() {
                        @Override
                        public void run() {
                            Gson gson = new Gson();
                            loginParser = responce.equals("-1") ? null : gson.fromJson(responce, LoginParser.class);

                        if (loginParser != null) {
                            if (loginParser.StatusCode == 200) {
                                pDialog.dismiss();
                                prefManager.connectDB();
                                // "Name" is first set from the intent extra and then replaced by
                                // objCustomer.Name a few lines below.
                                prefManager.setString("Name", Name);
                                prefManager.setString("Mobile", mobno);
                                prefManager.setString("area", "Mumbai");

                                prefManager.setString("Mobile", loginParser.objCustomer.Mobile);
                                prefManager.setString("email", loginParser.objCustomer.EmailAddress);
                                prefManager.setInt("CustomerId", loginParser.objCustomer.CustomerId);
                                prefManager.setString("UserId", String.valueOf(loginParser.objCustomer.CustomerId));
                                prefManager.setString("Name", loginParser.objCustomer.Name);
                                prefManager.closeDB();
                                Intent intent = new Intent(LoginVerification.this, LoginVerification.class);
                                intent.putExtra("id", responce);
                                intent.putExtra("mobile", mobno);
                                intent.putExtra("Name", Name);
                                intent.putExtra("OTP", loginParser.OTP);
                                startActivity(intent);
                                // The OTP field is updated here, but the verification path sends
                                // the typed code to the server and does not read this field.
                                OTP = loginParser.OTP;
                            } else {
                                // Unlike LoginActivity, a non-200 reply shows the server's own
                                // StatusMessage; the "" + keeps the argument a String.
                                Toast.makeText(LoginVerification.this, "" + loginParser.StatusMessage, Toast.LENGTH_SHORT).show();
                            }
                        } else {
                            Toast.makeText(LoginVerification.this, "Something went wrong. Please try again.", Toast.LENGTH_SHORT).show();
                        }
                    }
                });
                } catch (Exception e) {
                    // Exceptions from the login call are only logged, and the finally block below
                    // still removes the dialog.
                    e.printStackTrace();

                } finally {
                    runOnUiThread(new Runnable() {
                        public void run() {
                            pDialog.dismiss();
                        }
                    });
                }
            }
        }.start();
    }
}
