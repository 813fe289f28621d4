package com.hd.videoplayer.allformat.hidevideos.Player;

import android.content.Context;
import android.util.AttributeSet;
import android.view.SurfaceView;
import android.widget.FrameLayout;

/**
 * The player view of the player screens: its GiraffePlayer shows the video on this view's own
 * surface, and the player is released when the view leaves its window.
 */
public class VideoView extends FrameLayout {
    private final VideoInfo videoInfo = new VideoInfo(this);
    private final GiraffePlayer player;

    public VideoView(Context context, AttributeSet attrs) {
        super(context, attrs);
        SurfaceView surface = new SurfaceView(context);
        addView(surface, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT));
        player = new GiraffePlayer(surface.getHolder());
    }

    public void setVideoPath(String path) {
        player.setVideoPath(path);
    }

    public GiraffePlayer getPlayer() {
        return player;
    }

    public VideoInfo getVideoInfo() {
        return videoInfo;
    }

    @Override
    protected void onDetachedFromWindow() {
        super.onDetachedFromWindow();
        player.release();
    }
}
