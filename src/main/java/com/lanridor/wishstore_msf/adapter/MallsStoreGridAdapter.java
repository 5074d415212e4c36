/*
 * Lists mall store categories as rows, each a title over a hidden grid of its sub-categories.
 * Binding a row builds a new grid adapter from that category's subCategoryList. Tapping the title
 * toggles the grid between hidden and shown. Visibility is kept only in the view, so a rebound or
 * recycled row starts collapsed again.
 */
package com.lanridor.wishstore_msf.adapter;

import android.support.v7.widget.RecyclerView;
import android.util.DisplayMetrics;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.lanridor.wishstore_msf.R;
import com.lanridor.wishstore_msf.activities.MallsStoreActivity;
import com.lanridor.wishstore_msf.obj.MallsStoreCategoriesData;
import com.lanridor.wishstore_msf.obj.SubCategoryMallsStore;
import com.lanridor.wishstore_msf.views.ExpandableHeightGridView;

import java.util.ArrayList;
import java.util.List;

public class MallsStoreGridAdapter extends RecyclerView.Adapter<MallsStoreGridAdapter.ViewHolder> {

    public DisplayMetrics metrices;
    boolean isSaved = false;
    private MallsStoreActivity context;
    private List<MallsStoreCategoriesData> listCategories;
    private List<SubCategoryMallsStore> itemDataList;
    private ArrayList<SubCategoryMallsStore> sublist;

    public MallsStoreGridAdapter(MallsStoreActivity context, List<MallsStoreCategoriesData> listCategories) {

        this.context = context;
        this.listCategories = listCategories;
        metrices = this.context.getResources().getDisplayMetrics();
    }

    @Override
    public ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {

        View view = LayoutInflater.from(context).inflate(R.layout.row_malls_store, parent, false);
        return new ViewHolder(view);
    }

    @Override
    public void onBindViewHolder(final ViewHolder holder, final int position) {

        holder.txtItemName.setText(listCategories.get(position).CategoryName);

        // itemDataList is one field shared by every row and only holds the list of the row bound
        // last. The new ArrayList is replaced straight away by the category's own list.
        itemDataList = new ArrayList<>();

        itemDataList = listCategories.get(position).subCategoryList;

        // The grid gets an adapter only when there are sub-categories. It starts hidden after each
        // bind. For an empty list the grid drops the adapter a recycled row may still hold.
        if (!itemDataList.isEmpty()) {

            GridMallsStoreCategoriseAdapter adapter = new GridMallsStoreCategoriseAdapter(context, itemDataList);

            holder.gridSubCat.setAdapter(adapter);

            holder.gridSubCat.setExpanded(true);

            holder.gridSubCat.setVisibility(View.GONE);
        } else {
            holder.gridSubCat.setAdapter(null);
            holder.gridSubCat.setVisibility(View.GONE);
        }

        holder.txtItemName.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {

                // The tap only flips between GONE and VISIBLE; any other visibility is left as it
                // is.
                if (holder.gridSubCat.getVisibility() == View.GONE) {

                    holder.gridSubCat.setVisibility(View.VISIBLE);

                } else if (holder.gridSubCat.getVisibility() == View.VISIBLE) {

                    holder.gridSubCat.setVisibility(View.GONE);

                }
            }
        });
    }

    @Override
    public int getItemCount() {
        // Counts the list given to the constructor. The adapter has no setter, so showing
        // different categories needs a new adapter.
        return listCategories.size();
    }

    @Override
    public long getItemId(int position) {
        return position;
    }


    static class ViewHolder extends RecyclerView.ViewHolder {

        TextView txtItemName;
        ExpandableHeightGridView gridSubCat;

        public ViewHolder(View v) {
            super(v);

            txtItemName = (TextView) v.findViewById(R.id.txtOption);
            gridSubCat = (ExpandableHeightGridView) v.findViewById(R.id.gridSubCat);

        }
    }
}
