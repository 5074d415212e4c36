/*
 * Shows the subcategory products passed in the launching intent as a three-column grid, titled
 * with a category name. The intent must carry a serializable list under "List" and a string under
 * "categoryName". The list is handed unchanged to GridMoreAdapter, and the back image closes the
 * screen.
 */
package com.lanridor.wishstore_msf.activities;

import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v7.widget.GridLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.lanridor.wishstore_msf.R;
import com.lanridor.wishstore_msf.adapter.GridMoreAdapter;
import com.lanridor.wishstore_msf.obj.SubCategoryProduct;

import java.util.List;

public class MoreActivity extends BaseActivity {

    private List<SubCategoryProduct> itemDataList;
    private RecyclerView gridSubCat;
    private String categoryName;
    private TextView tvTitle;
    private ImageView ivBack;

    public MoreActivity() {
    }
    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_more);

        // The unchecked cast trusts the caller to put a List of SubCategoryProduct under this key.
        // A value that is not a List throws ClassCastException here.
        itemDataList = (List<SubCategoryProduct>) getIntent().getSerializableExtra("List");
        categoryName = getIntent().getStringExtra("categoryName");

        gridSubCat = (RecyclerView) findViewById(R.id.gridSubCat);

        tvTitle = (TextView) findViewById(R.id.tvTitle);
        ivBack = (ImageView) findViewById(R.id.ivBack);

        tvTitle.setText(categoryName);

        // A span count of 3 puts three items in each row, so seven products fill rows of 3, 3 and
        // 1.
        GridLayoutManager layoutManager = new GridLayoutManager(this, 3);
        gridSubCat.setLayoutManager(layoutManager);
        GridMoreAdapter adapter = new GridMoreAdapter(this, itemDataList);
        gridSubCat.setAdapter(adapter);


        ivBack.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });
    }
}
