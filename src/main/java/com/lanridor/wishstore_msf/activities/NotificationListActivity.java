/*
 * Reads every stored notification once in onCreate and shows them in a ListView through an inline
 * ArrayAdapter. The data manager is opened and closed around that single query. The rows are then
 * reversed so the newest comes first. The adapter inflates a row only when no recycled view is
 * given and fills each row's title, message and date. The toolbar's up arrow is routed to the back
 * action.
 */
package com.lanridor.wishstore_msf.activities;

import android.os.Bundle;
import android.support.v7.widget.Toolbar;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.ListView;
import android.widget.TextView;

import com.lanridor.wishstore_msf.R;
import com.lanridor.wishstore_msf.obj.NotificationObject;

import java.util.Collections;
import java.util.List;

/**
 * The notifications kept in the local database, newest first: title, message and date of each.
 * With none stored the list shows its "No notifications" empty view.
 */
public class NotificationListActivity extends BaseActivity {

    private ListView listNotifications;
    private List<NotificationObject> list;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_notification_list);

        Toolbar toolbar = (Toolbar) findViewById(R.id.toolbar);
        setSupportActionBar(toolbar);
        getSupportActionBar().setTitle("Notifications");
        getSupportActionBar().setDisplayHomeAsUpEnabled(true);

        listNotifications = (ListView) findViewById(R.id.listNotifications);
        // With an empty list the ListView hides itself and shows txtEmpty instead, so no separate
        // empty check is needed.
        listNotifications.setEmptyView(findViewById(R.id.txtEmpty));

        // The data manager must be opened before the query and is closed right after it; the whole
        // list is read here, so nothing later needs the data manager open.
        dataManager.open();
        list = dataManager.getnotificationByDate();
        dataManager.close();
        // Rows come back in the order they were stored, so the newest is last
        Collections.reverse(list);

        listNotifications.setAdapter(new ArrayAdapter<NotificationObject>(this, R.layout.row_notification, list) {
            @Override
            public View getView(int position, View convertView, ViewGroup parent) {
                // A recycled row already holds the inflated layout, so only the first use of each
                // row view inflates; every path then sets all three fields, so no text from an
                // earlier item stays behind.
                if (convertView == null) {
                    convertView = getLayoutInflater().inflate(R.layout.row_notification, parent, false);
                }
                NotificationObject notification = getItem(position);
                ((TextView) convertView.findViewById(R.id.txtTitle)).setText(notification.title);
                ((TextView) convertView.findViewById(R.id.txtMessage)).setText(notification.message);
                ((TextView) convertView.findViewById(R.id.txtDate)).setText(notification.date);
                return convertView;
            }
        });
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        int id = item.getItemId();
        // The up arrow acts like the back key; any other item goes to the base class.
        if (id == android.R.id.home) {
            onBackPressed();
            return true;
        }
        return super.onOptionsItemSelected(item);
    }
}
