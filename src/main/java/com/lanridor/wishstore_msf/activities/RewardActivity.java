/*
 * Loads the rewards ranking on a background thread and shows it once it arrives. onCreate binds
 * the header and list views and then calls getRewards. getRewards shows a progress dialog, fetches
 * the list from the web service and posts the result to the UI thread. There the first entry fills
 * the public header fields as the leader, and the whole list goes to a RewardAdapter built with
 * this activity. An empty result shows the empty text instead.
 */
package com.lanridor.wishstore_msf.activities;

import android.app.ProgressDialog;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.support.v7.widget.Toolbar;
import android.view.MenuItem;
import android.view.View;
import android.widget.ListView;
import android.widget.TextView;

import com.lanridor.wishstore_msf.R;
import com.lanridor.wishstore_msf.adapter.RewardAdapter;
import com.lanridor.wishstore_msf.obj.Reward;
import com.lanridor.wishstore_msf.webcalls.ProductsServices;

import de.hdodenhof.circleimageview.CircleImageView;

import java.util.ArrayList;

/**
 * Rewards leaderboard: the ranked customers in RewardAdapter under a header that shows the leader,
 * and whichever row is tapped.
 */
public class RewardActivity extends BaseActivity {

    /** Header fields, filled here with the leader and by RewardAdapter on a row tap. */
    public TextView txtLeader, txtRank, txtPoints;
    /**
     * Header avatar; its image is picked from RewardAdapter.avatarImages by an entry's avatar
     * index.
     */
    public CircleImageView circleImageViewReward;

    private ListView listViewReward;
    private TextView txtEmpty;
    private ProgressDialog pDialog;
    /**
     * Written by the background thread and read in the posted Runnable; runOnUiThread is called
     * after the assignment, so the Runnable always sees the fetched list.
     */
    private ArrayList<Reward> list;
    private RewardAdapter mAdapter;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_reward);

        Toolbar toolbar = (Toolbar) findViewById(R.id.toolbar);
        setSupportActionBar(toolbar);
        getSupportActionBar().setTitle("Rewards");
        getSupportActionBar().setDisplayHomeAsUpEnabled(true);

        txtLeader = (TextView) findViewById(R.id.txtLeader);
        txtRank = (TextView) findViewById(R.id.txtRank);
        txtPoints = (TextView) findViewById(R.id.txtPoints);
        circleImageViewReward = (CircleImageView) findViewById(R.id.circleImageViewReward);
        listViewReward = (ListView) findViewById(R.id.listViewReward);
        txtEmpty = (TextView) findViewById(R.id.txtEmpty);

        getRewards();
    }

    private void getRewards() {
        pDialog = ProgressDialog.show(this, null, null, true);
        pDialog.setContentView(R.layout.progress_dialog);
        pDialog.getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
        Thread background = new Thread() {
            public void run() {
                // The network call runs off the UI thread; views are touched only inside the
                // runOnUiThread block below.
                list = ProductsServices.getRewardServices();

                runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        // The dialog closes before either branch, so it disappears for both a
                        // filled and an empty list.
                        pDialog.dismiss();
                        if (list.size() != 0) {
                            // The header starts on the leader, the first of the ranked list
                            txtLeader.setText(list.get(0).rewardName);
                            // The leader's rank is always 1, so its text is the literal "1"
                            // followed by the suffix RewardAdapter gives for 1.
                            txtRank.setText("1" + RewardAdapter.ordinalSuffix(1));
                            txtPoints.setText(list.get(0).rewardPoints);
                            // rewardAvatar is a number held as text, parsed and used as an index
                            // into RewardAdapter.avatarImages; for example "2" picks the third
                            // image.
                            circleImageViewReward.setImageResource(RewardAdapter.avatarImages[Integer.parseInt(list.get(0).rewardAvatar)]);

                            // The adapter is created only when there are rows, and it is given
                            // this activity, whose public header fields it updates on a row tap.
                            mAdapter = new RewardAdapter(RewardActivity.this, list);
                            listViewReward.setAdapter(mAdapter);
                        } else {
                            // In the empty case the list view gets no adapter and stays blank
                            // behind txtEmpty.
                            txtEmpty.setVisibility(View.VISIBLE);
                        }
                    }
                });
            }
        };
        background.start();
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
