package com.dorlevio.yajun.commont;

import android.app.Activity;

import java.util.ArrayList;
import java.util.List;

/**
 * Keeps the activities that registered themselves so exit() can close them all; the process keeps
 * running.
 */
public class SysApplication {

	private static SysApplication instance;
	private List<Activity> activities = new ArrayList<Activity>();

	/**
	 * synchronized, so concurrent first calls create one instance.
	 */
	public static synchronized SysApplication getInstance() {
		if (instance == null) {
			instance = new SysApplication();
		}
		return instance;
	}

	public void addActivity(Activity activity) {
		activities.add(activity);
	}

	public void exit() {
		for (Activity activity : activities) {
			activity.finish();
		}
		// Emptied after finishing, so a second exit finishes nothing.
		activities.clear();
	}
}
