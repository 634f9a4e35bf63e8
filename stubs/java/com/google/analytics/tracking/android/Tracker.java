// Stand-in for Google Analytics' Tracker (SDK v2), which can't be had here: views and events go
// to the log under the tag "EasyTracker".
package com.google.analytics.tracking.android;

import android.util.Log;

public class Tracker {

	public void trackView(String view) {
		Log.i(EasyTracker.TAG, "view " + view);
	}

	public void trackEvent(String category, String action, String label, Long value) {
		Log.i(EasyTracker.TAG, "event " + category + "/" + action + "/" + label + "/" + value);
	}
}
