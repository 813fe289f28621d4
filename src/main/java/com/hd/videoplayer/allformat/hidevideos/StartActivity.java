package com.hd.videoplayer.allformat.hidevideos;

import android.content.Intent;
import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;

/**
 * The app's launcher: starts GetImageService, which scans the videos, hands them to Home and opens
 * it, and finishes.
 */
public class StartActivity extends AppCompatActivity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        startService(new Intent(getApplicationContext(), GetImageService.class));
        finish();
    }
}
