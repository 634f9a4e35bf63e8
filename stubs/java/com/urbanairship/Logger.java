// Stand-in for the Urban Airship SDK's logger, which can't be had here: it writes to the log.
package com.urbanairship;

import android.util.Log;

public class Logger {

	public static void info(String s) {
		Log.i("UrbanAirship", s);
	}
}
