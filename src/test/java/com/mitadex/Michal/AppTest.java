package com.mitadex.Michal;

import static org.junit.Assert.fail;
import static org.robolectric.Shadows.shadowOf;

import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Looper;
import android.view.View;

import com.mitadex.Michal.data.Dict;
import com.mitadex.Michal.data.Plist;
import com.mitadex.Michal.views.MainView;

import java.time.Duration;
import java.util.function.BooleanSupplier;

import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowMediaPlayer;
import org.robolectric.shadows.util.DataSource;

/**
 * The host's part, shared by the tests and StartApp: MainActivity built and resumed under
 * Robolectric, its MediaPlayer told each song's length, and the looper run through the splash.
 */
@RunWith(RobolectricTestRunner.class)
public abstract class AppTest {
	protected ActivityController<MainActivity> controller;
	protected MainActivity activity;
	protected MainView main;

	public static Dict[] songs() {
		return Xml.setPropertiesFrom(Xml.loadXmlFile(AppTest.class.getResource("/res/songlist.xml")).getDocumentElement(), Plist.class).getItems();
	}

	public static String songUrl(Context c, Dict song) {
		return c.getString(R.string.baseUrl) + song.getPreviewURL();
	}

	protected MainActivity start(Intent intent) {
		controller = Robolectric.buildActivity(MainActivity.class, intent);
		for (Dict song : songs()) {
			ShadowMediaPlayer.addMediaInfo(DataSource.toDataSource(songUrl(controller.get(), song)),
					new ShadowMediaPlayer.MediaInfo(song.getSongDurationSec() * 1000, 0));
		}
		activity = controller.setup().get();
		idleFor(600);
		main = (MainView) activity.findViewById(R.id.MainView);
		return activity;
	}

	protected MainActivity start() {
		return start(new Intent());
	}

	protected Intent nextActivity() {
		return shadowOf(activity).getNextStartedActivity();
	}

	/** Lets only these URL schemes resolve to an activity, as on a device with those apps alone. */
	protected void onlyAppsFor(String action, String... schemes) {
		shadowOf(activity.getApplication()).checkActivities(true);
		ComponentName app = new ComponentName("org.other", "org.other.Main");
		shadowOf(activity.getPackageManager()).addActivityIfNotPresent(app);
		IntentFilter filter = new IntentFilter(action);
		filter.addCategory(Intent.CATEGORY_DEFAULT);
		for (String s : schemes) filter.addDataScheme(s);
		shadowOf(activity.getPackageManager()).addIntentFilterForActivity(app, filter);
	}

	protected View v(int id) {
		return activity.findViewById(id);
	}

	/** Taps a view and lets its animations run out. */
	protected void click(int id) {
		v(id).performClick();
		idleFor(1000);
	}

	public static void idleFor(long ms) {
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(ms));
	}

	/** Runs the main looper until the condition holds; background work goes on meanwhile. */
	public static void waitFor(BooleanSupplier condition) {
		long end = System.currentTimeMillis() + 10000;
		while (true) {
			shadowOf(Looper.getMainLooper()).idle();
			if (condition.getAsBoolean()) return;
			if (System.currentTimeMillis() > end) fail("timed out");
			try {
				Thread.sleep(20);
			} catch (InterruptedException e) {
				throw new RuntimeException(e);
			}
		}
	}
}
