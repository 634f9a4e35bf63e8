/*
 * Exercises the splash image, the simple content screens, back-key navigation, push notifications,
 * and the pause and resume cycle of MainActivity under Robolectric. The tests use AppTest's
 * helpers and check started intents, shown frames, toasts and log lines. The local steps back and
 * openPush are shared by several tests. The push tests hand the started intent to an activity
 * themselves, through newIntent or a fresh start.
 */
package com.mitadex.Michal;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.os.Bundle;
import android.os.SystemClock;
import android.text.Spanned;
import android.text.style.URLSpan;
import android.view.KeyEvent;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebView;
import android.widget.ImageView;
import android.widget.TextView;

import com.google.android.youtube.player.YouTubePlayerView;
import com.urbanairship.push.PushManager;

import java.util.ArrayList;
import java.util.List;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowLog;
import org.robolectric.shadows.ShadowToast;

/** Splash, the simple screens, the back key, pushes, pause and resume. */
public class ScreensTest extends AppTest {

	@Test
	public void splashShowsTheBannerImageOpensEventsFromItsFootAndGoes() {
		start();
		ImageView splash = (ImageView) v(R.id.SplashImage);
		waitFor(() -> splash.getDrawable() != null);
		long t = SystemClock.uptimeMillis();
		// A touch at the image's middle starts nothing; one near its foot, at 90% of the height,
		// opens the events page and logs a tracker view.
		splash.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, 100, splash.getHeight() * 0.5f, 0));
		assertNull(nextActivity());
		splash.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, 100, splash.getHeight() * 0.9f, 0));
		assertEquals("http://www.artist-site.example/events.asp", nextActivity().getDataString());
		assertTrue(ShadowLog.getLogsForTag("EasyTracker").stream().anyMatch(l -> l.msg.equals("view Maavaron")));
		assertNotNull(v(R.id.SplashImage));
		// The splash removes itself after start; 5.5 s more of idling is enough for it to be gone.
		idleFor(5500);
		assertNull(v(R.id.SplashImage));
	}

	@Test
	public void whatsNewLoadsItsPage() {
		start();
		click(R.id.WhatsNewButton);
		ViewGroup frame = (ViewGroup) v(R.id.WhatsNewFrame);
		assertTrue(frame.isShown());
		// The web view is the frame's second child; Robolectric records the URL it was last told
		// to load.
		assertEquals(activity.getString(R.string.whats_new_url), shadowOf((WebView) frame.getChildAt(1)).getLastLoadedUrl());
	}

	@Test
	public void aboutShowsTheTextWithLinks() {
		start();
		click(R.id.AboutButton);
		assertTrue(v(R.id.AboutFrame).isShown());
		TextView tv = (TextView) v(R.id.AboutTV);
		assertTrue(tv.getText().toString().startsWith("  Michal is a singer and songwriter.\n  Her songs"));
		List<String> links = new ArrayList<>();
		// Collects every URLSpan in the text to check that the mail, web and phone links were
		// made.
		for (URLSpan span : ((Spanned) tv.getText()).getSpans(0, tv.length(), URLSpan.class)) links.add(span.getURL());
		assertTrue(links.contains("mailto:booking@artist-site.example"));
		assertTrue(links.contains("http://www.artist-site.example"));
		assertTrue(links.contains("tel:03-1234567"));
	}

	@Test
	public void contactWritesAMailOrSaysThereIsNoMailApp() {
		start();
		click(R.id.ContactsButton);
		// With no app for mailto the button only toasts; once onlyAppsFor registers one, the same
		// click starts a mailto intent with a subject and an encoded body.
		assertEquals(activity.getString(R.string.no_email_app), ShadowToast.getTextOfLatestToast());
		assertNull(nextActivity());
		onlyAppsFor(Intent.ACTION_VIEW, "mailto");
		click(R.id.ContactsButton);
		assertEquals("mailto:contact@mail.example?subject=To Michal&body=Hi%20Michal%2C%0A", nextActivity().getDataString());
	}

	@Test
	public void facebookOpensTheAppProfileElseTheWebPage() {
		start();
		// With activity checking off any intent resolves, so the profile URI is used; when only
		// http resolves, the button falls back to the web page.
		click(R.id.FaceButton);
		assertEquals("fb://profile/000000000000000", nextActivity().getDataString());
		onlyAppsFor(Intent.ACTION_VIEW, "http");
		click(R.id.FaceButton);
		assertEquals("http://www.facebook.com/ExamplePage", nextActivity().getDataString());
	}

	/**
	 * Sends a back key down and idles 1 s so frame animations end; returns whether the activity
	 * handled the key.
	 */
	boolean back() {
		boolean handled = activity.onKeyDown(KeyEvent.KEYCODE_BACK, new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK));
		idleFor(1000);
		return handled;
	}

	@Test
	public void backClosesTheTopFrameAndBringsBackWhatWasBeneath() {
		start();
		waitFor(() -> main.isPlaying());
		click(R.id.SongsButton);
		click(R.id.DvdButton);
		assertFalse(main.isPlaying());
		assertEquals(View.GONE, v(R.id.SongsFrame).getVisibility());
		// Loading a video here lets the test show that back stops it.
		activity.loadYoutubeVideo("vidOldRoad03");
		// Each back closes only the topmost frame: first videos, bringing back songs and the
		// player with music resumed, then songs; with nothing left, MainView.onBack returns false.
		assertTrue(back());
		assertEquals(View.GONE, v(R.id.VideoFrame).getVisibility());
		assertTrue(v(R.id.SongsFrame).isShown());
		assertTrue(v(R.id.Player).isShown());
		assertFalse(((YouTubePlayerView.StandInPlayer) activity.youtubePlayer).playing);
		waitFor(() -> main.isPlaying());
		assertTrue(back());
		assertEquals(View.GONE, v(R.id.SongsFrame).getVisibility());
		assertTrue(v(R.id.SongsButton).isClickable());
		assertFalse(main.onBack());
	}

	/**
	 * Imitates opening a notification through the push library, putting PushScreen in the extras
	 * only when a screen is named; the started intent is then read with nextActivity.
	 */
	void openPush(String screen) {
		Bundle extras = new Bundle();
		if (screen != null) extras.putString("PushScreen", screen);
		PushManager.shared().notificationOpened(activity, extras);
		idleFor(100);
	}

	@Test
	public void pushWithAScreenNameOpensThatScreen() {
		start();
		openPush("songs");
		Intent push = nextActivity();
		assertTrue(push.getBooleanExtra("OpenNotification", false));
		// A named screen does not set the app-wide request that is kept for pushes without one.
		assertFalse(MichalApp.isHandleNotificationRequested());
		// The push reaches the activity in three ways: as a new intent to the running activity, as
		// the starting intent of a fresh one, and as a new intent right after a fresh one is set
		// up.
		controller.newIntent(push);
		idleFor(1000);
		assertTrue(v(R.id.SongsFrame).isShown());
		openPush("dvd");
		controller.newIntent(nextActivity());
		idleFor(2000);
		assertTrue(v(R.id.VideoFrame).isShown());
		assertEquals(View.GONE, v(R.id.SongsFrame).getVisibility());
		openPush("whatsnew");
		push = nextActivity();
		controller.pause().stop().destroy();
		start(push);
		idleFor(1000);
		assertTrue(v(R.id.WhatsNewFrame).isShown());
		openPush("shows");
		push = nextActivity();
		controller.pause().stop().destroy();
		// The activity is set up without the push intent, and newIntent then delivers it; 1.6 s of
		// idling lets the shows frame open.
		controller = Robolectric.buildActivity(MainActivity.class).setup();
		controller.newIntent(push);
		activity = controller.get();
		idleFor(1600);
		assertTrue(v(R.id.ShowsFrame).isShown());
	}

	@Test
	public void pushWithoutAScreenOpensProductsAndClearsTheRequest() {
		start();
		openPush(null);
		Intent push = nextActivity();
		// Without a screen name the request flag is set instead; the next start opens the products
		// frame and clears the flag.
		assertTrue(MichalApp.isHandleNotificationRequested());
		controller.pause().stop().destroy();
		start(push);
		idleFor(1000);
		assertTrue(v(R.id.ProductsFrame).isShown());
		assertFalse(MichalApp.isHandleNotificationRequested());
	}

	@Test
	public void pauseStopsTheMusicAndResumePlaysItAgain() {
		start();
		waitFor(() -> main.isPlaying());
		// Kept so the test can show that resume creates a new player object.
		Object yt = activity.youtubePlayer;
		controller.pause();
		assertFalse(main.isPlaying());
		controller.resume();
		waitFor(() -> main.isPlaying());
		assertNotSame(yt, activity.youtubePlayer);
		// With the videos frame open, pausing and resuming must not restart the music.
		click(R.id.DvdButton);
		controller.pause();
		controller.resume();
		idleFor(1000);
		assertFalse(main.isPlaying());
	}
}
