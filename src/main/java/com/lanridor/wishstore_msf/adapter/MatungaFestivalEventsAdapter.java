/*
 * Supplies a ListView of event names that alternates between two card layouts. Each row's layout
 * is chosen from the parity of its evenrow string. Views are recycled through a ViewHolder kept in
 * each view's tag.
 */
package com.lanridor.wishstore_msf.adapter;

import android.support.v7.widget.CardView;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.lanridor.wishstore_msf.R;
import com.lanridor.wishstore_msf.activities.MatungaFestivalEventsActivity;
import com.lanridor.wishstore_msf.obj.MatungaEventsObjects;

import java.util.ArrayList;
import java.util.List;

public class MatungaFestivalEventsAdapter extends BaseAdapter {

    private List<MatungaEventsObjects> list = new ArrayList<>();
    private MatungaFestivalEventsActivity appContext;
    private int evenrow;

    public MatungaFestivalEventsAdapter(MatungaFestivalEventsActivity appContext) {

        this.appContext = appContext;
    }

    /**
     * Triggers no refresh; the list redraws only after a later notifyDataSetChanged or relayout.
     */
    public void setList(List<MatungaEventsObjects> list) {

        this.list = list;
    }

    public List<MatungaEventsObjects> getList() {

        return this.list;
    }

    @Override
    public int getCount() {

        return list.size();
    }

    @Override
    public Object getItem(int position) {

        return position;
    }

    @Override
    public long getItemId(int position) {

        return position;
    }

    @Override
    public int getViewTypeCount() {

        return 2;
    }

    @Override
    public int getItemViewType(int position) {

        // evenrow is parsed as an int, so "4" gives type 0 and the even layout, and "7" gives type
        // 1. A non-numeric value throws NumberFormatException.
        if (Integer.parseInt(list.get(position).evenrow) % 2 == 0) {

            return 0;

        } else {

            return 1;
        }
    }

    @Override
    public View getView(final int position, View convertView, ViewGroup parent) {

        final ViewHolder holder;
        int type = getItemViewType(position);
        View view;

        // Because getViewTypeCount reports two types, a recycled view always has this position's
        // type, so its tag holds a holder from the matching layout.
        if (convertView == null) {
            holder = new ViewHolder();
            if (type == 0) {

                view = appContext.getLayoutInflater().inflate(R.layout.row_matunga_event_even, parent, false);

            } else {

                view = appContext.getLayoutInflater().inflate(R.layout.row_matunga_event_odd, parent, false);

            }

            holder.card_view = view.findViewById(R.id.card_view);
            holder.txtEventName = view.findViewById(R.id.txtEventName);

            view.setTag(holder);

        } else {

            holder = (ViewHolder) convertView.getTag();
            view = convertView;
        }

        holder.txtEventName.setText(list.get(position).eventName);

        return view;
    }

    static class ViewHolder {

        TextView txtEventName;
        CardView card_view;
    }
}
