/*
 * Sets up process-wide state when the application starts: the running instance, a private
 * preferences file, the shared image loader with its display options, and a listener that fades
 * images in. Other classes read these static fields directly, so they hold null until onCreate has
 * run. The listener remembers each url it has faded, so a url fades in at most once per process.
 */
package com.dorlevio.yajun;

import android.app.Application;
import android.content.SharedPreferences;
import android.graphics.Bitmap;
import android.view.View;

import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.ImageLoaderConfiguration;
import com.nostra13.universalimageloader.core.display.FadeInBitmapDisplayer;
import com.nostra13.universalimageloader.core.listener.ImageLoadingListener;
import com.nostra13.universalimageloader.core.listener.SimpleImageLoadingListener;

import java.util.HashSet;
import java.util.Set;

public class MyApp extends Application {

	/** The running application, for helpers that have no context of their own. */
	public static MyApp app;
	public static SharedPreferences sp;
	public static ImageLoader imageLoader;
	public static DisplayImageOptions options;
	public static ImageLoadingListener animateFirstListener;

	@Override
	public void onCreate() {
		super.onCreate();
		app = this;
		sp = getSharedPreferences("yajun", MODE_PRIVATE);
		imageLoader = ImageLoader.getInstance();
		// The loader must be initialised before any displayImage call; the default configuration
		// is used.
		imageLoader.init(ImageLoaderConfiguration.createDefault(this));
		// Images are cached both in memory and on disk, so showing the same url again avoids a
		// fresh download.
		options = new DisplayImageOptions.Builder().cacheInMemory(true)
				.cacheOnDisk(true).build();
		animateFirstListener = new AnimateFirstDisplayListener();
	}

	/**
	 * Fades an image in the first time its url is shown.
	 */
	static class AnimateFirstDisplayListener extends SimpleImageLoadingListener {
		private final Set<String> shown = new HashSet<String>();

		@Override
		public void onLoadingComplete(String imageUri, View view, Bitmap loadedImage) {
			// Set.add returns false for a url already in the set, so only the first successful
			// load of each url animates; the set only grows.
			if (loadedImage != null && shown.add(imageUri)) {
				FadeInBitmapDisplayer.animate(view, 500);
			}
		}
	}
}
