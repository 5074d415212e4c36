// Stand-in for the Instamojo Android SDK (com.instamojo.android); not the real library. Written
// from the app's caller (InstaPaymentActivity), which only uses it as its superclass.
package com.instamojo.android.activities;

import android.support.v7.app.AppCompatActivity;

/** A plain AppCompatActivity, the superclass of the app's payment screen. */
public abstract class BaseActivity extends AppCompatActivity {
}
