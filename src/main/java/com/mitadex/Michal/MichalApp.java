package com.mitadex.Michal;

import android.app.Application;
import android.util.Log;

/**
 * The application. It holds the request, set when a push notification is opened, that the next
 * screen navigation opens the default push screen.
 */
public class MichalApp extends Application {
	static final String TAG = "MichalApp";

	private static boolean sHandleNotification = false;

	/**
	 * Logs the heap in use, tagged with the class that asks.
	 */
	public static void logHeap(Class<?> clazz) {
		Runtime rt = Runtime.getRuntime();
		Log.d(TAG, clazz.getSimpleName() + " heap " + (rt.totalMemory() - rt.freeMemory()) / 1024 + "K of " + rt.maxMemory() / 1024 + "K");
	}

	public static synchronized void requestNotificationHandling() {
		sHandleNotification = true;
	}

	public static synchronized boolean isHandleNotificationRequested() {
		return sHandleNotification;
	}

	public static synchronized void clearNotificaitonHandlingRequest() {
		sHandleNotification = false;
	}
}
