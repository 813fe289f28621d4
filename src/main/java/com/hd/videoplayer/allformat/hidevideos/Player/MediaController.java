/*
 * Player controller contract: listens to player events and binds to a VideoView.
 */
package com.hd.videoplayer.allformat.hidevideos.Player;

public interface MediaController extends PlayerListener {

	void bind(VideoView surface);

}
