package com.hd.videoplayer.allformat.hidevideos.Player;

import android.media.MediaPlayer;
import android.util.Log;
import android.view.SurfaceHolder;

import java.io.IOException;

/**
 * Plays a VideoView's video through android.media.MediaPlayer on the view's surface. The video is
 * prepared in the background; a seek or a start asked for before it is prepared is kept and
 * applied once it is.
 */
public class GiraffePlayer implements MediaPlayer.OnPreparedListener, SurfaceHolder.Callback {
    private final MediaPlayer mediaPlayer = new MediaPlayer();
    private boolean prepared;
    private boolean startPending;
    private int seekPending = -1;

    GiraffePlayer(SurfaceHolder holder) {
        holder.addCallback(this);
        mediaPlayer.setOnPreparedListener(this);
    }

    void setVideoPath(String path) {
        try {
            mediaPlayer.setDataSource(path);
            mediaPlayer.prepareAsync();
        } catch (IOException e) {
            Log.e("GiraffePlayer", "cannot open " + path, e);
        }
    }

    public void seekTo(int msec) {
        if (prepared) {
            mediaPlayer.seekTo(msec);
        } else {
            seekPending = msec;
        }
    }

    public void start() {
        if (prepared) {
            mediaPlayer.start();
        } else {
            startPending = true;
        }
    }

    /**
     * 0: the player is shown in its VideoView. 2: the screen has hidden the view, so playback
     * pauses until the next start().
     */
    public void setDisplayModel(int displayModel) {
        if (displayModel == 2) {
            startPending = false;
            if (prepared && mediaPlayer.isPlaying()) {
                mediaPlayer.pause();
            }
        }
    }

    @Override
    public void onPrepared(MediaPlayer mp) {
        prepared = true;
        if (seekPending >= 0) {
            mp.seekTo(seekPending);
        }
        if (startPending) {
            mp.start();
        }
    }

    /** Frees the decoder; later calls are only kept, as before preparation. */
    void release() {
        prepared = false;
        mediaPlayer.release();
    }

    @Override
    public void surfaceCreated(SurfaceHolder holder) {
        mediaPlayer.setDisplay(holder);
    }

    @Override
    public void surfaceChanged(SurfaceHolder holder, int format, int width, int height) {
    }

    @Override
    public void surfaceDestroyed(SurfaceHolder holder) {
        mediaPlayer.setDisplay(null);
    }
}
