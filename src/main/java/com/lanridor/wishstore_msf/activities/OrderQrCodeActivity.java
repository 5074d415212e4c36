/*
 * Displays the activity_order_qr_code layout; onCreate does nothing but inflate it.
 */
package com.lanridor.wishstore_msf.activities;

import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;

import com.lanridor.wishstore_msf.R;

public class OrderQrCodeActivity extends AppCompatActivity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_order_qr_code);
    }
}
