// Stand-in for the Youku player SDK's com.youku.player.base.YoukuBasePlayerActivity (a video service
// and player that is not served): a plain Activity with the callbacks SingleNewsActivity overrides.
package com.youku.player.base;

import android.app.Activity;

public abstract class YoukuBasePlayerActivity extends Activity {

	/** Called by YoukuPlayerView.initialize with the player. */
	public abstract void onInitializationSuccess(YoukuPlayer player);

	public abstract void onFullscreenListener();

	public abstract void onSmallscreenListener();

	public abstract void setPadHorizontalLayout();

	/** The real SDK adds its player controls here; the stand-in has none. */
	protected void addPlugins() {
	}
}
