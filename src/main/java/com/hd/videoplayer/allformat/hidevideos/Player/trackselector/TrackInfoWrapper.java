package com.hd.videoplayer.allformat.hidevideos.Player.trackselector;

/**
 * One track of a TrackGroup.
 */
public class TrackInfoWrapper {
}
