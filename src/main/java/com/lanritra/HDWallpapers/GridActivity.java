/*
 * Shows one category's wallpapers in a two-column grid. The category key comes from the launching
 * intent's "type" extra and is passed, with this activity as context, to RecyclerAdapter, which
 * fills the cells.
 */
package com.lanritra.HDWallpapers;

import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.widget.GridLayoutManager;
import android.support.v7.widget.RecyclerView;

/**
 * The wallpapers of the category whose key CategoriesActivity puts in the "type" extra.
 */
public class GridActivity extends AppCompatActivity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_grid);
        RecyclerView recyclerView = findViewById(R.id.recycler_view);
        recyclerView.setLayoutManager(new GridLayoutManager(this, 2));
        // getStringExtra returns null when the extra is absent, and that null goes straight to the
        // adapter.
        recyclerView.setAdapter(new RecyclerAdapter(getIntent().getStringExtra("type"), this));
    }
}
