/*
 * Shows one image full screen, with a toolbar back arrow. The image location comes from the "img"
 * extra of the starting intent, and Picasso loads it into the TouchImageView, showing the
 * ic_mfc_logo drawable until loading finishes.
 */
package com.lanridor.wishstore_msf.activities;

import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.widget.Toolbar;
import android.view.MenuItem;

import com.lanridor.wishstore_msf.R;
import com.lanridor.wishstore_msf.views.TouchImageView;
import com.squareup.picasso.Picasso;

public class FullImageScreenActivity extends AppCompatActivity {
    TouchImageView imgTouch;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_full_image_screen);
        Toolbar toolbar= (Toolbar) findViewById(R.id.toolbar);
        setSupportActionBar(toolbar);
        getSupportActionBar().setTitle("Image");
        getSupportActionBar().setDisplayHomeAsUpEnabled(true);

        imgTouch= (TouchImageView) findViewById(R.id.imgDisplay);

        String img= getIntent().getStringExtra("img");
        Picasso.with(this).load(img).placeholder(R.drawable.ic_mfc_logo).into(imgTouch);
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        // handle arrow click here
        if (item.getItemId() == android.R.id.home) {
            // The up arrow behaves like the back button and returns to the screen that opened the
            // image.
            onBackPressed();
            return true;
        }
        return super.onOptionsItemSelected(item);
    }
}
