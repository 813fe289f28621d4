/*
 * Lists the videos of one folder, chosen by the index in the "value" extra, using the shared
 * Home.al_images list. The index is also stored in Constant.int_position so PlayerActivity can
 * show the same folder. Back finishes this screen and opens Home.
 */
package com.hd.videoplayer.allformat.hidevideos;

import android.content.Intent;
import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.View;

public class VideosActivity extends AppCompatActivity {

    android.support.v7.widget.RecyclerView.LayoutManager recyclerViewLayoutManager;

    RecyclerView recyclerView;
    int int_position;
    Adapter_VideoFolder obj_adapter;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_videos);
        // A missing extra gives 0, the first folder in the list.
        int_position = getIntent().getIntExtra("value", 0);
        // Must be set before a video is opened, since PlayerActivity reads this field and not an
        // extra.
        Constant.int_position = int_position;
        recyclerView = (RecyclerView) findViewById(R.id.recycler_view1);
        recyclerView.setHasFixedSize(true);
        recyclerView.setItemViewCacheSize(20);
        recyclerView.setDrawingCacheEnabled(true);
        recyclerView.setDrawingCacheQuality(View.DRAWING_CACHE_QUALITY_HIGH);
        recyclerView.setNestedScrollingEnabled(false);
        recyclerViewLayoutManager = new LinearLayoutManager(getApplicationContext());
        recyclerView.setLayoutManager(recyclerViewLayoutManager);
        obj_adapter = new Adapter_VideoFolder(getApplicationContext(), Home.al_images, VideosActivity.this, int_position);
        recyclerView.setAdapter(obj_adapter);
    }

    @Override
    public void onBackPressed() {
        finish();
        // A new Home instance is started rather than returning to an earlier one.
        startActivity(new Intent(this, Home.class));
    }

}
