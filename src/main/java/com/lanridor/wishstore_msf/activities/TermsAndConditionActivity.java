/*
 * Shows the terms and conditions fetched from TermsAndFAQServices as a column of bold headings,
 * each followed by its description. onCreate sets up the toolbar and views and calls fetchTerms.
 * fetchTerms loads the entries on a worker thread, then on the UI thread builds the views with
 * prepareTermsActivity and swaps the loading layout for the scroll view. If the fetch throws, the
 * error is only printed and the loading layout stays visible.
 */
package com.lanridor.wishstore_msf.activities;

import android.graphics.Typeface;
import android.os.Build;
import android.os.Bundle;
import android.support.v7.widget.Toolbar;
import android.text.Layout;
import android.text.SpannableString;
import android.text.style.StyleSpan;
import android.view.MenuItem;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.ScrollView;
import android.widget.TextView;

import com.lanridor.wishstore_msf.R;
import com.lanridor.wishstore_msf.obj.TermsAndConditionsObject;
import com.lanridor.wishstore_msf.views.MyTextView;
import com.lanridor.wishstore_msf.webcalls.TermsAndFAQServices;

import java.util.ArrayList;
import java.util.List;

public class TermsAndConditionActivity extends BaseActivity {

    private Toolbar mToolbar;
    private LinearLayout parentLayout;
    private LinearLayout loadingAddressLayout;
    private ScrollView mainLyt;
    private List<TermsAndConditionsObject> termsList;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_terms);
        mToolbar = (Toolbar) findViewById(R.id.toolbar);
        setSupportActionBar(mToolbar);
        getSupportActionBar().setTitle("Terms and Conditions");

        getSupportActionBar().setDisplayHomeAsUpEnabled(true);
        parentLayout=(LinearLayout)findViewById(R.id.termparentLayout);
        loadingAddressLayout=(LinearLayout)findViewById(R.id.loadingAddressLayout);
        mainLyt=(ScrollView) findViewById(R.id.mainLyt);

        // fetchTerms toggles the loading layout and scroll view immediately, so it must run after
        // both are found.
        fetchTerms();
    }


    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        int id = item.getItemId();
        switch (id) {

            // The up arrow enabled in onCreate acts like the back button.
            case android.R.id.home:
                onBackPressed();
                return true;
        }
        return super.onOptionsItemSelected(item);
    }

    /**
     * termsList is assigned on the worker thread and read only inside the runnable posted after
     * the fetch returns.
     */
    private void fetchTerms() {
        loadingAddressLayout.setVisibility(View.VISIBLE);
        mainLyt.setVisibility(View.GONE);
        Thread thread = new Thread() {
            @Override
            public void run() {
                try {
                    termsList = new ArrayList<>();
                    termsList = TermsAndFAQServices.getAllTerms();
                    runOnUiThread(new Runnable() {
                        @Override
                        public void run() {

                            // The views are built before mainLyt is made visible, all in one
                            // UI-thread runnable, so the scroll view is never shown half filled.
                            prepareTermsActivity(termsList);
                            loadingAddressLayout.setVisibility(View.GONE);
                            mainLyt.setVisibility(View.VISIBLE);
                        }
                    });

                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        };
        thread.start();
    }

    /**
     * Adds two views per entry and appends them to whatever parentLayout already holds; an empty
     * list adds nothing. Justifies the texts on API 26 and up, where setJustificationMode exists.
     */
    private void prepareTermsActivity(List<TermsAndConditionsObject> termsList) {

        for (int i = 0; i < termsList.size(); i++) {
            MyTextView txtHeadTile=new MyTextView(this);
            txtHeadTile.setTextSize(15.0f);
            // The bold StyleSpan covers the heading from index 0 to its end.
            SpannableString titleSpannable = new SpannableString(termsList.get(i).Heading);
            titleSpannable.setSpan(new StyleSpan(Typeface.BOLD), 0, titleSpannable.length(), 0);
            LinearLayout.LayoutParams lParamsHead = new LinearLayout.LayoutParams(
                    LinearLayout.LayoutParams.WRAP_CONTENT, LinearLayout.LayoutParams.WRAP_CONTENT);
            // Margins are in pixels: 25 above each heading separates it from the previous
            // description, and 10 below sets it off from its own description.
            lParamsHead.setMargins(0,25,0,10);
            txtHeadTile.setText(titleSpannable);
            txtHeadTile.setTextColor(getResources().getColor(R.color.black));
            txtHeadTile.setLayoutParams(lParamsHead);
            TextView txtDescription=new TextView(this);
            // Each line's height becomes 1.1 times the normal height plus 8 pixels.
            txtDescription.setLineSpacing(8.0f,1.1f);
            txtDescription.setText(termsList.get(i).Description);
            // Inter-word justification widens word gaps so each full line fills the width.
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
                txtDescription.setJustificationMode(Layout.JUSTIFICATION_MODE_INTER_WORD);
            }
            // Adding the heading before the description keeps each pair in that order inside
            // parentLayout.
            parentLayout.addView(txtHeadTile);
            parentLayout.addView(txtDescription);

        }


    }

}
