package com.hd.videoplayer.allformat.hidevideos.Player;

import android.view.View;

/**
 * How a VideoView shows its video: the colour behind it.
 */
public class VideoInfo {
    private final View view;

    VideoInfo(View view) {
        this.view = view;
    }

    public void setBgColor(int bgColor) {
        view.setBackgroundColor(bgColor);
    }
}
