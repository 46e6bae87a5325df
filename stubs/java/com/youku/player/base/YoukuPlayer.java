// Stand-in for the Youku player SDK's com.youku.player.base.YoukuPlayer (not served): records the id
// of the video it is asked to play (no real playback).
package com.youku.player.base;

public class YoukuPlayer {
	private String videoId;

	public void playVideo(String vid) {
		videoId = vid;
	}

	/** For tests: the id last passed to playVideo, or null. */
	public String getVideoId() {
		return videoId;
	}
}
