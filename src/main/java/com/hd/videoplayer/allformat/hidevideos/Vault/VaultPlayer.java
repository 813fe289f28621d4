/*
 * Plays a video whose path arrives in the launching intent, full-screen, above a list of more
 * videos built from the static list held by Home. The player starts 1.5 seconds after creation at
 * the 5000 ms mark, and a scroll listener shows and restarts it only while the list's first row is
 * visible, hiding it otherwise. Pressing back closes this screen and opens Home.
 */
package com.hd.videoplayer.allformat.hidevideos.Vault;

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

import com.hd.videoplayer.allformat.hidevideos.Adapter_VideoMore;
import com.hd.videoplayer.allformat.hidevideos.Constant;
import com.hd.videoplayer.allformat.hidevideos.Home;
import com.hd.videoplayer.allformat.hidevideos.Player.VideoView;
import com.hd.videoplayer.allformat.hidevideos.R;

public class VaultPlayer extends AppCompatActivity {

    VideoView videoView;
    RecyclerView recyclerView;
    /**
     * Both are read from the intent extras "video" and "name" in onCreate.
     */
    String str_video, str_name;
    Adapter_VideoMore obj_adapter;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Window features must be requested before setContentView, so this order is required.
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN, WindowManager.LayoutParams.FLAG_FULLSCREEN);
        setContentView(R.layout.activity_vault_player);
        str_video = getIntent().getStringExtra("video");
        str_name = getIntent().getStringExtra("name");

        videoView = (VideoView) findViewById(R.id.videoplayer);

        recyclerView = (RecyclerView) findViewById(R.id.moreList);
        recyclerView.setHasFixedSize(true);
        final LinearLayoutManager layoutManager = new LinearLayoutManager(this);
        recyclerView.setLayoutManager(layoutManager);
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
                // Reacting only once scrolling settles avoids toggling the player on every scroll
                // frame.
                if (newState == RecyclerView.SCROLL_STATE_IDLE) {
                    if (videoView!=null) {
                        // Position 0 means the list is back at its top, so the player is shown and
                        // resumed; any other position hides it.
                        if (layoutManager.findFirstVisibleItemPosition() == 0) {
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
        // Playback is set to begin 5000 ms (five seconds) into the video.
        videoView.getPlayer().seekTo(5000);

        // After 1500 ms the player is started and the seek to 5000 ms is repeated, so playback
        // begins at that offset.
        new Handler().postDelayed(new Runnable() {
            @Override
            public void run() {
                videoView.getPlayer().start();
                videoView.getPlayer().seekTo(5000);
            }
        }, 1500);

        // The adapter reads the shared static list Home.al_images and the static
        // Constant.int_position, which must already be filled before this screen opens.
        obj_adapter = new Adapter_VideoMore(getApplicationContext(), Home.al_images, VaultPlayer.this, Constant.int_position);
        recyclerView.setAdapter(obj_adapter);
    }


    @Override
    public void onBackPressed() {
        // The activity is finished and Home is started explicitly; super.onBackPressed then runs
        // its own back handling.
        finish();
        Intent obj = new Intent(VaultPlayer.this, Home.class);
        startActivity(obj);
        super.onBackPressed();
    }

    @Override
    protected void onPause() {
        super.onPause();
    }
}
