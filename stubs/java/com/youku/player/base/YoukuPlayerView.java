// Stand-in for the Youku player SDK's com.youku.player.base.YoukuPlayerView (not served): an empty
// FrameLayout usable from XML; initialize hands the activity a YoukuPlayer. No real playback.
package com.youku.player.base;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.FrameLayout;

public class YoukuPlayerView extends FrameLayout {
	private YoukuPlayer player;

	public YoukuPlayerView(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	public void initialize(YoukuBasePlayerActivity activity) {
		player = new YoukuPlayer();
		activity.onInitializationSuccess(player);
	}

	/** For tests: the player handed out by initialize. */
	public YoukuPlayer getPlayer() {
		return player;
	}
}
