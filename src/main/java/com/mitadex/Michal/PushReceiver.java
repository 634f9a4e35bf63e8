package com.mitadex.Michal;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

import com.urbanairship.push.PushManager;

/**
 * Receives the push service's broadcast for an opened notification and brings up MainActivity
 * with the screen the push names.
 */
public class PushReceiver extends BroadcastReceiver {

	@Override
	public void onReceive(Context context, Intent intent) {
		if (PushManager.ACTION_NOTIFICATION_OPENED.equals(intent.getAction())) {
			Intent launch = new Intent(context, MainActivity.class);
			launch.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_SINGLE_TOP);
			launch.putExtra("OpenNotification", true);
			String pushScreen = intent.getStringExtra("PushScreen");
			// A push that names no screen opens the default one, once (MainView.handlePush).
			if (pushScreen != null) launch.putExtra("PushScreen", pushScreen);
			else MichalApp.requestNotificationHandling();
			context.startActivity(launch);
		}
	}
}
