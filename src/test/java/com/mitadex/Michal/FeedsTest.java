/*
 * Drives the feed-backed screens of MainActivity under Robolectric through AppTest's start, click
 * and waitFor helpers. Each test starts a fresh activity and polls with waitFor until background
 * loads fill lists or image views. It then taps views and checks either the intents captured by
 * nextActivity or the state of the views. The expected texts and URLs are those of the data the
 * loads read, so they change with it.
 */
package com.mitadex.Michal;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.Gallery;
import android.widget.ImageView;
import android.widget.TextView;

import com.google.android.youtube.player.YouTubeInitializationResult;
import com.google.android.youtube.player.YouTubePlayerView;

import org.junit.Test;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

/** The screens fed by the web services' data. */
public class FeedsTest extends AppTest {

	/**
	 * Reads the text of the TextView with that id inside a row; throws if the view is missing or
	 * not a TextView.
	 */
	String text(View row, int id) {
		return ((TextView) row.findViewById(id)).getText().toString();
	}

	@Test
	public void specialsBannerShowsFirstItemAndOpensItsLink() {
		start();
		View banner = v(R.id.banner);
		ImageView image = (ImageView) v(R.id.banner_image);
		// Both the image load and the banner's showing happen asynchronously, so the test polls
		// instead of idling a fixed time.
		waitFor(() -> image.getDrawable() != null && banner.getVisibility() == View.VISIBLE);
		banner.performClick();
		idleFor(500);
		assertEquals(View.INVISIBLE, banner.getVisibility());
		Intent open = nextActivity();
		assertEquals(Intent.ACTION_VIEW, open.getAction());
		assertEquals("http://www.shop.example/shop/specials", open.getDataString());
		// Calling showBanner again must not bring the banner back once it has been tapped.
		activity.showBanner();
		idleFor(500);
		assertEquals(View.INVISIBLE, banner.getVisibility());
	}

	@Test
	public void bannerCloseButtonHidesItForGood() {
		start();
		View banner = v(R.id.banner);
		waitFor(() -> banner.getVisibility() == View.VISIBLE);
		click(R.id.banner_close_button);
		activity.showBanner();
		idleFor(500);
		assertEquals(View.INVISIBLE, banner.getVisibility());
	}

	@Test
	public void productsListTheStoreFeedWithPictureCallAndBuy() {
		start();
		ViewGroup list = (ViewGroup) v(R.id.ProductsList);
		// Rows are added when the product feed arrives, so the count of 4 is polled before the
		// frame is opened.
		waitFor(() -> list.getChildCount() == 4);
		click(R.id.ProductsButton);
		assertTrue(v(R.id.ProductsFrame).isShown());
		// Titles carry two leading spaces and a trailing newline as the screen formats them.
		assertEquals("  Morning Light CD\n", text(list.getChildAt(0), R.id.ProductTitle));
		assertEquals("  Live concert DVD\n", text(list.getChildAt(3), R.id.ProductTitle));
		ImageView picture = (ImageView) list.getChildAt(0).findViewById(R.id.ProductPicture);
		waitFor(() -> picture.getDrawable() != null);
		// The call and buy buttons each start an activity, read back by nextActivity in the order
		// they were started.
		list.getChildAt(0).findViewById(R.id.CallBtn).performClick();
		Intent call = nextActivity();
		assertEquals(Intent.ACTION_CALL, call.getAction());
		assertEquals("tel:+15555550123", call.getDataString());
		list.getChildAt(0).findViewById(R.id.BuyBtn).performClick();
		assertEquals("http://www.store.example/mobile/loader/selector/mobile?shop", nextActivity().getDataString());
	}

	@Test
	public void picturesPageThumbnailsAndOpenTheFullScreenGallery() {
		start();
		click(R.id.PicsButton);
		Gallery gal = (Gallery) ((ViewGroup) v(R.id.PicturesFrame)).getChildAt(1);
		// The adapter is set only after the pictures feed loads; 2 pages of 4 thumbnails are
		// expected.
		waitFor(() -> gal.getAdapter() != null && gal.getChildCount() > 0);
		assertEquals(2, gal.getAdapter().getCount());
		ViewGroup page = (ViewGroup) gal.getChildAt(0);
		assertEquals(4, page.getChildCount());
		ImageView thumb = (ImageView) ((ViewGroup) page.getChildAt(1)).getChildAt(0);
		waitFor(() -> thumb.getDrawable() != null);
		// a tap on the top-right thumbnail
		int x = gal.getWidth() * 3 / 4, y = gal.getHeight() / 4;
		// A down and an up 50 ms apart at one point make a tap; at 3/4 of the width and 1/4 of the
		// height it hits the top-right thumbnail, child 1 of the page, so the full-screen gallery
		// is expected at position 1.
		long t = SystemClock.uptimeMillis();
		gal.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, x, y, 0));
		gal.dispatchTouchEvent(MotionEvent.obtain(t, t + 50, MotionEvent.ACTION_UP, x, y, 0));
		idleFor(500);
		Gallery fs = (Gallery) v(R.id.FSGallery);
		assertEquals(View.VISIBLE, fs.getVisibility());
		assertEquals(1, fs.getSelectedItemPosition());
		// The back key closes the full-screen gallery and leaves the pictures frame showing
		// beneath it.
		assertTrue(activity.onKeyDown(android.view.KeyEvent.KEYCODE_BACK, null));
		assertEquals(View.GONE, fs.getVisibility());
		assertTrue(v(R.id.PicturesFrame).isShown());
	}

	@Test
	public void showsListEventsWithBlinkingTicketButton() {
		start();
		ViewGroup list = (ViewGroup) v(R.id.ShowsList);
		waitFor(() -> list.getChildCount() == 3);
		click(R.id.ShowsButton);
		// Rows 1 and 2 are checked for the day, time and place each event shows.
		assertEquals("19/01/2027", text(list.getChildAt(1), R.id.ShowsDay));
		assertEquals("22:30", text(list.getChildAt(1), R.id.ShowsTime));
		assertEquals("The \"Blue\" Club, Tel Aviv", text(list.getChildAt(1), R.id.ShowsWhere));
		assertEquals("King-s Garden, Jerusalem", text(list.getChildAt(2), R.id.ShowsWhere));
		ViewGroup frame = (ViewGroup) v(R.id.ShowsFrame);
		Button buy = null;
		// The ticket button is found as the frame's last Button child, not by id.
		for (int i = 0; i < frame.getChildCount(); ++i) if (frame.getChildAt(i) instanceof Button) buy = (Button) frame.getChildAt(i);
		// Sampling the background's resource id every 100 ms for 2 s must show exactly two
		// drawables and at least two changes, which proves it keeps alternating rather than
		// switching once.
		int changes = 0, last = shadowOf(buy.getBackground()).getCreatedFromResId();
		java.util.Set<Integer> seen = new java.util.HashSet<>();
		for (int i = 0; i < 20; i++) {
			idleFor(100);
			int now = shadowOf(buy.getBackground()).getCreatedFromResId();
			seen.add(now);
			if (now != last) changes++;
			last = now;
		}
		assertEquals(new java.util.HashSet<>(java.util.Arrays.asList(R.drawable.bg_shows_android_button1, R.drawable.bg_shows_android_button2)), seen);
		assertTrue(changes >= 2);
		buy.performClick();
		assertEquals(activity.getString(R.string.buy_tickets_url), nextActivity().getDataString());
	}

	@Test
	public void videosListThePlaylistAndLoadTheTappedOne() {
		start();
		// Music must be playing first so the test can show that opening the videos screen stops
		// it.
		waitFor(() -> main.isPlaying());
		ViewGroup list = (ViewGroup) v(R.id.VideoList);
		waitFor(() -> list.getChildCount() == 4);
		click(R.id.DvdButton);
		assertFalse(main.isPlaying());
		assertEquals(View.GONE, v(R.id.Player).getVisibility());
		View row = list.getChildAt(1);
		// Row 1 numbers itself .2 and gives the duration as mm:ss, here 02:59.
		assertEquals(".2", text(row, R.id.SongNumber));
		assertEquals("City Rain", text(row, R.id.SongTitle));
		assertEquals("02:59", text(row, R.id.SongDuration));
		// Tapping a row highlights its title and loads that row's video id into the activity's
		// YouTube player, which starts playing.
		row.performClick();
		assertEquals(activity.getResources().getColor(R.color.HighlightedTextColor), ((TextView) row.findViewById(R.id.SongTitle)).getCurrentTextColor());
		YouTubePlayerView.StandInPlayer yt = (YouTubePlayerView.StandInPlayer) activity.youtubePlayer;
		assertEquals("vidCityRain2", yt.video);
		assertTrue(yt.playing);
	}

	@Test
	public void videosShowTheKeptYoutubeErrorAndMissingNetwork() {
		start();
		// A YouTube initialization failure reported before the videos screen opens is expected to
		// show as a dialog once it opens.
		activity.onInitializationFailure(null, YouTubeInitializationResult.SERVICE_MISSING);
		ConnectivityManager cm = (ConnectivityManager) activity.getSystemService(Context.CONNECTIVITY_SERVICE);
		// A null active network makes the app see no connection, so a toast follows as well.
		shadowOf(cm).setActiveNetworkInfo(null);
		click(R.id.DvdButton);
		assertTrue(ShadowDialog.getLatestDialog().isShowing());
		assertEquals(activity.getString(R.string.no_internet_connection), ShadowToast.getTextOfLatestToast());
	}
}
