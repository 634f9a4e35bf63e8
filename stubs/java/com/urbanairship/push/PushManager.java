// Stand-in for the Urban Airship push service, which can't be had here. It gives this install an
// APID of its own, and notificationOpened stands for a user opening a push: it sends the app the
// broadcast that the service sends then, with the push's extras.
package com.urbanairship.push;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;

import java.util.UUID;

public class PushManager {
	public static final String ACTION_NOTIFICATION_OPENED = "com.urbanairship.push.NOTIFICATION_OPENED";
	private static final PushManager INSTANCE = new PushManager();
	private final String apid = UUID.randomUUID().toString();

	public static PushManager shared() {
		return INSTANCE;
	}

	public String getAPID() {
		return apid;
	}

	public void notificationOpened(Context context, Bundle extras) {
		Intent i = new Intent(ACTION_NOTIFICATION_OPENED);
		i.setPackage(context.getPackageName());
		i.putExtras(extras);
		context.sendBroadcast(i);
	}
}
