// Stand-in for the BugSense crash-report SDK, which can't be had here: it writes the reports to
// the log instead of sending them.
package com.bugsense.trace;

import android.content.Context;
import android.util.Log;

public class BugSenseHandler {
	static final String TAG = "BugSense";

	public static void initAndStartSession(Context context, String apiKey) {
		Log.i(TAG, "session started for " + context.getPackageName());
	}

	public static void sendExceptionMessage(String key, String value, Exception e) {
		Log.e(TAG, key + ": " + value, e);
	}
}
