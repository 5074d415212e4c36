/*
 * Binds each main category to a row that shows its upper-cased name, a horizontal inner
 * RecyclerView of its subcategory products, and a "more" link. onBindViewHolder gives the
 * category's subCategoryList to a GridMainCategoriseAdapter for the inner list. The link is shown
 * only when there are four or more subcategories, and it starts MoreActivity with the whole list
 * and the category name as extras. ViewHolder is a non-static inner class so it can use the
 * adapter's context when it builds the inner layout manager.
 */
package com.lanridor.wishstore_msf.adapter;

import android.content.Intent;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.util.DisplayMetrics;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.lanridor.wishstore_msf.R;
import com.lanridor.wishstore_msf.activities.MainCategoriesByStoreActivity;
import com.lanridor.wishstore_msf.activities.MoreActivity;
import com.lanridor.wishstore_msf.obj.MainCategoriesDataNew;
import com.lanridor.wishstore_msf.obj.SubCategoryProduct;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

public class DashboardGridAdapter extends RecyclerView.Adapter<DashboardGridAdapter.ViewHolder> {
    /**
     * Reassigned on every bind, so it holds only the list of the row bound most recently; each
     * inner adapter keeps its own reference.
     */
    private List<SubCategoryProduct> itemDataList;
   public  DisplayMetrics metrices;
    boolean isSaved = false;
    private List<MainCategoriesDataNew> listCategories;

    /**
     * The activity that inflates the rows and starts MoreActivity.
     */
    public MainCategoriesByStoreActivity context;

    public DashboardGridAdapter(MainCategoriesByStoreActivity context, List<MainCategoriesDataNew> listCategories) {
        this.context = context;
        this.listCategories = listCategories;
        metrices = context.getResources().getDisplayMetrics();
    }

    @Override
    public DashboardGridAdapter.ViewHolder onCreateViewHolder(ViewGroup viewGroup, int i) {
        View v = LayoutInflater.from(context).inflate(R.layout.row_dashboard, viewGroup, false);
        return new ViewHolder(v);
    }

    @Override
    public void onBindViewHolder(DashboardGridAdapter.ViewHolder viewHolder, final int position) {

        // A null CategoryName throws here, since toUpperCase is called on it directly.
        viewHolder.txtItemName.setText(listCategories.get(position).CategoryName.toUpperCase());
        itemDataList = new ArrayList<SubCategoryProduct>();
        // This replaces the empty ArrayList just created, so the inner adapter works on the
        // category's own list object.
        itemDataList = listCategories.get(position).subCategoryList;
        GridMainCategoriseAdapter gridAdapter = new GridMainCategoriseAdapter(context, itemDataList);

        viewHolder.gridSubCat.setAdapter(gridAdapter);

        // With 3 subcategories the link is hidden; with 4 it is shown. A null subCategoryList
        // throws here.
        if (listCategories.get(position).subCategoryList.size() < 4) {
            viewHolder.txtMore.setVisibility(View.GONE);
        } else {
            viewHolder.txtMore.setVisibility(View.VISIBLE);
        }

        // A new listener is set on every bind and replaces the one left on a recycled holder, so a
        // click uses the position of the current row.
        viewHolder.txtMore.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                Intent intent = new Intent(context, MoreActivity.class);
                // The cast needs the list's runtime class to implement Serializable, or it throws
                // ClassCastException.
                intent.putExtra("List", (Serializable) listCategories.get(position).subCategoryList);
                intent.putExtra("categoryName", listCategories.get(position).CategoryName);
                context.startActivity(intent);
            }
        });
    }

    /**
     * Ids equal positions, so they are not stable when the list changes.
     */
    public long getItemId(int position) {
        return position;
    }

    @Override
    public int getItemCount() {
        return listCategories.size();
    }

    class ViewHolder extends RecyclerView.ViewHolder {
        TextView txtItemName, txtMore;
        RecyclerView gridSubCat;

        public ViewHolder(View itemView) {
            super(itemView);

            txtItemName = itemView.findViewById(R.id.txtOption);
            txtMore = itemView.findViewById(R.id.txtMore);
            gridSubCat = itemView.findViewById(R.id.gridSubCat);
            gridSubCat.setLayoutManager(new LinearLayoutManager(context));
            gridSubCat.setHasFixedSize(true);
            // This horizontal manager replaces the one set two lines above, so the subcategory
            // items lay out side by side.
            gridSubCat.setLayoutManager(new LinearLayoutManager(context, LinearLayoutManager.HORIZONTAL, false));
            gridSubCat.setNestedScrollingEnabled(false);

        }
    }
}
