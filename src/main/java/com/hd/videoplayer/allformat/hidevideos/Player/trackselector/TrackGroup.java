/*
 * Keeps the tracks of one media track type together with the index of the track currently
 * selected, and turns that type into a string resource for display. The list starts empty and
 * getTracks hands out the list itself, so callers fill it through that getter.
 */
package com.hd.videoplayer.allformat.hidevideos.Player.trackselector;

import android.media.MediaPlayer.TrackInfo;

import com.hd.videoplayer.allformat.hidevideos.R;

import java.util.ArrayList;
import java.util.List;

public class TrackGroup {
    /**
     * The constructor always replaces this default with its own argument.
     */
    private int selectedTrackIndex = -1;
    private List<TrackInfoWrapper> tracks = new ArrayList<>();
    private int trackType;

    public int getSelectedTrackIndex() {
        return selectedTrackIndex;
    }

    public void setSelectedTrackIndex(int selectedTrackIndex) {
        this.selectedTrackIndex = selectedTrackIndex;
    }

    public TrackGroup(int trackType, int selectedTrackIndex) {
        this.trackType = trackType;
        this.selectedTrackIndex = selectedTrackIndex;
    }

    public int getTrackType() {
        return trackType;
    }

    public List<TrackInfoWrapper> getTracks() {
        return tracks;
    }

    /**
     * Returns a resource id, not text. Any type other than audio, video, timed text or subtitle
     * falls through to the unknown label.
     */
    public int getTrackTypeName() {
        if (trackType == TrackInfo.MEDIA_TRACK_TYPE_AUDIO) {
            return R.string.giraffe_player_track_type_audio;
        }

        if (trackType == TrackInfo.MEDIA_TRACK_TYPE_VIDEO) {
            return R.string.giraffe_player_track_type_video;
        }

        if (trackType == TrackInfo.MEDIA_TRACK_TYPE_TIMEDTEXT) {
            return R.string.giraffe_player_track_type_timed_text;
        }

        if (trackType == TrackInfo.MEDIA_TRACK_TYPE_SUBTITLE) {
            return R.string.giraffe_player_track_type_subtitle;
        }

        return R.string.giraffe_player_track_type_unknown;
    }
}
