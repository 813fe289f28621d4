package com.hd.videoplayer.allformat.hidevideos.Player;

/**
 * Listens to a player's events; MediaController extends it. No event is called yet.
 */
public interface PlayerListener {
}
