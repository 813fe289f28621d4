/*
 * Display contract for choosing an aspect-ratio type and setting video dimensions.
 */
package com.hd.videoplayer.allformat.hidevideos.Player;

public interface ScalableDisplay {

	void setAspectRatio(int type);

	void setVideoSize(int width, int height);

}
