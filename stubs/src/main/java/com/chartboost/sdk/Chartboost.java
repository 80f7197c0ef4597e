/*
 * Stand-in for the Chartboost ad SDK (not served by any registry for this API, and its ad server
 * is out of reach). It shows no ads: it keeps what it was asked to show and logs it.
 */
package com.chartboost.sdk;

import android.app.Activity;
import android.util.Log;

import java.util.ArrayList;
import java.util.List;

public class Chartboost {
	private static final String TAG = "Chartboost";
	private static Chartboost instance;
	private final List<String> shown = new ArrayList<String>();
	private boolean showing;

	public static Chartboost sharedChartboost() {
		if (instance == null) {
			instance = new Chartboost();
		}
		return instance;
	}

	public void onCreate(Activity activity, String appId, String appSignature, ChartboostDefaultDelegate delegate) {
		Log.i(TAG, "created for " + activity.getClass().getSimpleName() + " with app id " + appId);
	}

	public void startSession() {
		Log.i(TAG, "session started");
	}

	public void cacheInterstitial() {
		Log.i(TAG, "interstitial cached");
	}

	public void cacheMoreApps() {
		Log.i(TAG, "more apps cached");
	}

	public void showInterstitial() {
		show("interstitial");
	}

	public void showMoreApps() {
		show("more apps");
	}

	/**
	 * Only records the ad, unlike the Chartboost SDK, which puts it on screen.
	 */
	private void show(String what) {
		Log.i(TAG, what + " shown");
		shown.add(what);
		showing = true;
	}

	/**
	 * Closes the ad that is up, if any, and tells whether there was one.
	 */
	public boolean onBackPressed() {
		boolean wasShowing = showing;
		showing = false;
		return wasShowing;
	}

	public void onStart(Activity activity) {
	}

	public void onStop(Activity activity) {
	}

	public void onDestroy(Activity activity) {
		showing = false;
	}

	/**
	 * What was shown so far, oldest first.
	 */
	public List<String> getShown() {
		return shown;
	}
}
