/*
 * Full-screen player for the path in the "video" extra, with a list below it built from
 * Home.al_images for the folder index in Constant.int_position. Playback is moved to 5 seconds,
 * then started 1.5 seconds after onCreate and set to 5 seconds again. Scrolling the list hides the
 * player when the top item is off screen and shows it and restarts it when back at the top. Back
 * returns to a new Home.
 */
package com.hd.videoplayer.allformat.hidevideos;

import android.content.Intent;
import android.graphics.Color;
import android.os.Bundle;
import android.os.Handler;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;

import com.hd.videoplayer.allformat.hidevideos.Player.VideoView;

public class PlayerActivity extends AppCompatActivity {
    VideoView videoView;
    RecyclerView recyclerView;
    Adapter_VideoMore obj_adapter;
    String str_video, str_name;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Window features must be requested before setContentView adds content, so this order must
        // stay.
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN,
                WindowManager.LayoutParams.FLAG_FULLSCREEN);
        setContentView(R.layout.activity_player);

        str_video = getIntent().getStringExtra("video");
        str_name = getIntent().getStringExtra("name");
        videoView = findViewById(R.id.videoplayer);
        recyclerView = findViewById(R.id.moreList);

        recyclerView.setHasFixedSize(true);
        LinearLayoutManager mLayoutManager = new LinearLayoutManager(this);
        recyclerView.setLayoutManager(mLayoutManager);
        // Keeps up to 20 off-screen item views ready, so they are not rebound while scrolling.
        recyclerView.setItemViewCacheSize(20);
        recyclerView.setDrawingCacheEnabled(true);
        recyclerView.setDrawingCacheQuality(View.DRAWING_CACHE_QUALITY_HIGH);
        recyclerView.setNestedScrollingEnabled(false);

        recyclerView.addOnScrollListener(new RecyclerView.OnScrollListener() {
            @Override
            public void onScrolled(RecyclerView recyclerView, int dx, int dy) {
            }

            @Override
            public void onScrollStateChanged(RecyclerView recyclerView, int newState) {
                // Visibility changes only once scrolling has settled.
                if (newState == RecyclerView.SCROLL_STATE_IDLE) {
                    if (videoView != null) {
                        // Player is shown only while the first list item is visible
                        if (mLayoutManager.findFirstVisibleItemPosition() == 0) {
                            videoView.getPlayer().setDisplayModel(0);
                            videoView.setVisibility(View.VISIBLE);
                            videoView.getPlayer().start();
                        } else {
                            videoView.getPlayer().setDisplayModel(2);
                            videoView.setVisibility(View.GONE);
                        }

                    }
                }
            }
        });

        videoView.setVideoPath(str_video);
        videoView.getVideoInfo().setBgColor(Color.BLACK);
        // Positions are in milliseconds, so 5000 is 5 seconds in.
        videoView.getPlayer().seekTo(5000);

        // The Handler is created on the UI thread, so the runnable runs there, 1500 ms later.
        new Handler().postDelayed(new Runnable() {
            @Override
            public void run() {
                videoView.getPlayer().start();
                videoView.getPlayer().seekTo(5000);
            }
        }, 1500);

        // The folder index comes from VideosActivity through Constant.int_position, so this list
        // follows the folder opened there.
        obj_adapter = new Adapter_VideoMore(getApplicationContext(), Home.al_images, PlayerActivity.this, Constant.int_position);
        recyclerView.setAdapter(obj_adapter);
    }

    @Override
    public void onBackPressed() {
        // A new Home is started. Because Home.al_images is already filled, its onCreate binds the
        // grid without rescanning.
        finish();
        startActivity(new Intent(this, Home.class));
        super.onBackPressed();
    }

    @Override
    protected void onPause() {
        super.onPause();
    }
}
