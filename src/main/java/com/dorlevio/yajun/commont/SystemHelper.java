/*
 * Static helpers for checking a phone number, measuring the distance between two coordinates,
 * reading this app's own version, and getting screen metrics.
 */
package com.dorlevio.yajun.commont;

import android.app.Activity;
import android.content.Context;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.util.DisplayMetrics;

public class SystemHelper {

	/**
	 * Mainland China mobile number: 11 digits starting with 13 to 19.
	 */
	public static boolean isPhoneNumberValid(String phone) {
		// matches needs the whole string to fit, so spaces or a country prefix fail, and null
		// returns false.
		return phone != null && phone.matches("1[3-9]\\d{9}");
	}

	/**
	 * Great-circle distance in metres between two points given as longitude, latitude.
	 */
	public static double getDistance(double lng1, double lat1, double lng2, double lat2) {
		double rad1 = Math.toRadians(lat1);
		double rad2 = Math.toRadians(lat2);
		double a = Math.sin((rad1 - rad2) / 2);
		double b = Math.sin(Math.toRadians(lng1 - lng2) / 2);
		// Haversine formula on a sphere of radius 6378137 m; two points one degree of latitude
		// apart at the same longitude give 2 * 6378137 * asin(sin(0.5°)), about 111319 m.
		return 2 * 6378137.0 * Math.asin(Math.sqrt(a * a + Math.cos(rad1) * Math.cos(rad2) * b * b));
	}

	public static int getAppVersionCode(Context context) {
		PackageInfo info = getPackageInfo(context);
		// When the package lookup fails the code is 0.
		return info == null ? 0 : info.versionCode;
	}

	public static String getAppVersionName(Context context) {
		PackageInfo info = getPackageInfo(context);
		// When the package lookup fails the name is an empty string.
		return info == null ? "" : info.versionName;
	}

	private static PackageInfo getPackageInfo(Context context) {
		try {
			// Flag 0 asks for no extra package data; the app looks up its own package name.
			return context.getPackageManager().getPackageInfo(context.getPackageName(), 0);
		} catch (PackageManager.NameNotFoundException e) {
			return null;
		}
	}

	public static DisplayMetrics getScreenInfo(Activity activity) {
		DisplayMetrics dm = new DisplayMetrics();
		activity.getWindowManager().getDefaultDisplay().getMetrics(dm);
		return dm;
	}
}
