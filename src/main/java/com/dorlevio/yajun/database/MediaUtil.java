package com.dorlevio.yajun.database;

import android.content.Context;
import android.media.MediaPlayer;

import com.zennorex.yxb.R;

/**
 * Plays the start sound.
 */
public class MediaUtil {

	private static MediaUtil instance;

	/**
	 * synchronized, so there is one instance even when first called from two threads.
	 */
	public static synchronized MediaUtil instance() {
		if (instance == null) {
			instance = new MediaUtil();
		}
		return instance;
	}

	public void playMedia(Context context) {
		// create returns null when the sound cannot be played; the app starts without it.
		MediaPlayer player = MediaPlayer.create(context, R.raw.sample1);
		if (player != null) {
			// Each call makes its own player, released when playback ends.
			player.setOnCompletionListener(new MediaPlayer.OnCompletionListener() {
				@Override
				public void onCompletion(MediaPlayer mp) {
					mp.release();
				}
			});
			player.start();
		}
	}
}
