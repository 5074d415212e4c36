package com.lanridor.wishstore_msf.activities;

import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.support.v7.widget.Toolbar;
import android.view.MenuItem;
import android.view.View;
import android.widget.TextView;

import com.lanridor.wishstore_msf.R;

/**
 * The steps to get a liquor licence, as the dashboard's tiles do them: step 1 opens the application
 * site like the Apply tile, step 2 goes back to the dashboard, whose Upload Licence tile uploads it.
 */
public class ApplyLicenseActivity extends BaseActivity {

    private Toolbar mToolbar;
    private TextView txtStepApply, txtStepUpload;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_apply_license);
        mToolbar = (Toolbar) findViewById(R.id.toolbar);
        setSupportActionBar(mToolbar);
        getSupportActionBar().setTitle("Steps to Apply");
        getSupportActionBar().setDisplayHomeAsUpEnabled(true);

        txtStepApply = (TextView) findViewById(R.id.txtStepApply);
        txtStepUpload = (TextView) findViewById(R.id.txtStepUpload);

        txtStepApply.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent browserIntent = new Intent(Intent.ACTION_VIEW, Uri.parse("https://aaplesarkar.mahaonline.gov.in/"));
                startActivity(browserIntent);
            }
        });

        txtStepUpload.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Back to the dashboard, where the Upload Licence tile does the upload
                finish();
            }
        });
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
}
