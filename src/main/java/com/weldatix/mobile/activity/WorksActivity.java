/*
 * Inflates the works layout and gives its RecyclerView a linear layout manager, calling
 * initRecyclerView before initData.
 */
package com.weldatix.mobile.activity;

import android.os.Bundle;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;

import com.weldatix.mobile.common.base.CommonBaseActivity;
import com.weldatix.newmobile.R;

public class WorksActivity extends CommonBaseActivity {
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_works);
        initRecyclerView();
        initData();
    }

    private void initRecyclerView() {
        RecyclerView recyclerView = (RecyclerView) findViewById(R.id.recycler_view);
        // A default LinearLayoutManager lays items out in a single vertical column.
        recyclerView.setLayoutManager(new LinearLayoutManager(this));
    }

    private void initData() {
    }
}
