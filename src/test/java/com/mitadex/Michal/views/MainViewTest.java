/*
 * Tests on the started activity: navigation by screen name, the menu lock and player state while
 * frames stack, progress-bar counting, RssImageAdapter2x2's pages and the specials banner's
 * refresh rules. The banner tests run a local HttpServer and point http.proxyPort at it. It
 * answers only the specials path and gives 404 for every other path. Each banner test sets the
 * port back to 18080 and stops the server in its finally block.
 */
package com.mitadex.Michal.views;

import static org.junit.Assert.*;

import android.content.Intent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.RelativeLayout;

import com.mitadex.Michal.AppTest;
import com.mitadex.Michal.MultipleEventHandler;
import com.mitadex.Michal.R;
import com.mitadex.Michal.RssImageAdapter2x2;
import com.mitadex.Michal.Xml;
import com.mitadex.Michal.data.Rss;
import com.mitadex.Michal.data.RssItem;
import com.sun.net.httpserver.HttpServer;

import java.io.ByteArrayInputStream;
import java.net.InetSocketAddress;
import java.util.concurrent.atomic.AtomicReference;

import javax.xml.parsers.DocumentBuilderFactory;

import org.junit.Test;

/** MainView's stack, buttons and progress bar, the 2x2 gallery pages and the banner rules. */
public class MainViewTest extends AppTest {

	@Test
	public void navigationIgnoresShortNamesAndTakesTheFirstMatch() {
		start();
		// A name this short opens nothing, so the stack stays empty.
		main.navigateToScreen("so");
		idleFor(1000);
		assertTrue(main.isStackEmpty());
		// Only the video frame opens, as the first match; the shows frame stays hidden.
		main.navigateToScreen("Shows on DVD");
		idleFor(1000);
		assertTrue(v(R.id.VideoFrame).isShown());
		assertFalse(v(R.id.ShowsFrame).isShown());
	}

	@Test
	public void menuIsLockedWhileAFrameIsOpenAndPlayerStateFollowsTheTopFrame() {
		start();
		waitFor(() -> main.isPlaying());
		click(R.id.SongsButton);
		// While a frame is open, the other menu buttons stop taking clicks.
		assertFalse(v(R.id.ProductsButton).isClickable());
		assertTrue(main.shouldSaveState());
		// With the songs frame on top, state is saved and playback goes on; the DVD frame on top
		// turns both off.
		assertTrue(main.shouldPlay());
		click(R.id.DvdButton);
		assertFalse(main.shouldSaveState());
		assertFalse(main.shouldPlay());
		main.onBack();
		idleFor(1000);
		// One back pops only the DVD frame, so the menu stays locked until the second back empties
		// the stack.
		assertFalse(v(R.id.ProductsButton).isClickable());
		main.onBack();
		idleFor(1000);
		assertTrue(v(R.id.ProductsButton).isClickable());
	}

	@Test
	public void progressBarShowsUntilEveryRequestIsDone() {
		start();
		// Lets the start-up requests finish so that the bar begins hidden.
		waitFor(() -> main.progressBar.getVisibility() == View.GONE);
		// Each showProgress call returns its own source; the bar hides only when the last
		// outstanding one fires.
		MultipleEventHandler.EventSource a = main.showProgress(), b = main.showProgress();
		assertEquals(View.VISIBLE, main.progressBar.getVisibility());
		a.fireEvent();
		assertEquals(View.VISIBLE, main.progressBar.getVisibility());
		b.fireEvent();
		assertEquals(View.GONE, main.progressBar.getVisibility());
	}

	/**
	 * Builds an Rss with n items, all sharing one thumbnail URL.
	 */
	RssItem[] items(int n) throws Exception {
		String xml = "<rss>";
		for (int i = 0; i < n; ++i) xml += "<item><media:thumbnail url='http://www.artist-site.example/gallery/thumbs/pic1.png'/></item>";
		return Xml.setPropertiesFrom(DocumentBuilderFactory.newInstance().newDocumentBuilder()
				.parse(new ByteArrayInputStream((xml + "</rss>").getBytes())).getDocumentElement(), Rss.class).getItems();
	}

	@Test
	public void galleryPagesFourThumbnailsInQuadrants() throws Exception {
		start();
		// Four items fit on a page: 0 items give 0 pages, 4 give 1, and 9 give 3 (the last page is
		// partial).
		assertEquals(0, new RssImageAdapter2x2(activity, new RssItem[0]).getCount());
		assertEquals(1, new RssImageAdapter2x2(activity, items(4)).getCount());
		assertEquals(3, new RssImageAdapter2x2(activity, items(9)).getCount());
		RssImageAdapter2x2 adapter = new RssImageAdapter2x2(activity, items(9));
		FrameLayout parent = new FrameLayout(activity);
		// Page 2 of nine items holds only item 8, so it has one child.
		assertEquals(1, ((ViewGroup) adapter.getView(2, null, parent)).getChildCount());
		ViewGroup page = (ViewGroup) adapter.getView(0, null, parent);
		// The expected quadrant order is top-left, top-right, bottom-left, bottom-right.
		int[][] rules = {{RelativeLayout.ALIGN_PARENT_TOP, RelativeLayout.ALIGN_PARENT_LEFT}, {RelativeLayout.ALIGN_PARENT_TOP, RelativeLayout.ALIGN_PARENT_RIGHT},
				{RelativeLayout.ALIGN_PARENT_BOTTOM, RelativeLayout.ALIGN_PARENT_LEFT}, {RelativeLayout.ALIGN_PARENT_BOTTOM, RelativeLayout.ALIGN_PARENT_RIGHT}};
		for (int k = 0; k < 4; ++k) {
			int[] r = ((RelativeLayout.LayoutParams) page.getChildAt(k).getLayoutParams()).getRules();
			assertNotEquals(0, r[rules[k][0]]);
			assertNotEquals(0, r[rules[k][1]]);
		}
		((ViewGroup) page.getChildAt(3)).getChildAt(0).onTouchEvent(android.view.MotionEvent.obtain(0, 0, 0, 1, 1, 0));
		assertEquals(3, adapter.getClickedItemIndex());
	}

	/** Serves the specials feed that the test sets, in place of the stand-in web services. */
	static HttpServer specials(AtomicReference<String> xml) throws Exception {
		// Port 0 lets the system pick a free port, which is read back below for the proxy setting.
		HttpServer server = HttpServer.create(new InetSocketAddress("127.0.0.1", 0), 0);
		server.createContext("/", ex -> {
			byte[] body = ex.getRequestURI().getPath().equals("/shop/specials-xml") ? xml.get().getBytes("UTF-8") : new byte[0];
			// A length of -1 tells HttpExchange that no body follows the 404.
			ex.sendResponseHeaders(body.length > 0 ? 200 : 404, body.length > 0 ? body.length : -1);
			if (body.length > 0) ex.getResponseBody().write(body);
			ex.close();
		});
		server.start();
		System.setProperty("http.proxyPort", "" + server.getAddress().getPort());
		return server;
	}

	/**
	 * Builds a one-item banner feed; a null large image leaves out the imageLarge element.
	 */
	static String banner(String large, String link) {
		return "<banners><item><imageSmall>http://s.example/s.png</imageSmall>" + (large == null ? "" : "<imageLarge>" + large + "</imageLarge>")
				+ "<link>" + link + "</link></item></banners>";
	}

	/**
	 * Tapping the banner must start an activity whose data is the item's link; null when nothing
	 * starts.
	 */
	void tapBannerOpens(String link) {
		v(R.id.banner).performClick();
		Intent it = nextActivity();
		assertEquals(link, it == null ? null : it.getDataString());
	}

	@Test
	public void laterBannersReplaceTheFirstOnlyOnAnEmptyStack() throws Exception {
		AtomicReference<String> xml = new AtomicReference<>(banner("L", "http://a.example"));
		HttpServer server = specials(xml);
		try {
			start();
			waitFor(() -> v(R.id.banner).getVisibility() == View.VISIBLE);
			xml.set(banner("L", "http://b.example"));
			// The feed now links to b. Resuming while the songs frame is open fetches it, but the
			// banner must still open a after going back. Only a resume on an empty stack swaps in
			// b.
			click(R.id.SongsButton);
			controller.pause().resume();
			waitFor(() -> main.progressBar.getVisibility() == View.GONE);
			main.onBack();
			idleFor(1000);
			tapBannerOpens("http://a.example");
			controller.pause().resume();
			waitFor(() -> main.progressBar.getVisibility() == View.GONE);
			idleFor(1000);
			assertEquals(View.VISIBLE, v(R.id.banner).getVisibility());
			tapBannerOpens("http://b.example");
		} finally {
			System.setProperty("http.proxyPort", "18080");
			server.stop(0);
		}
	}

	@Test
	public void noBannerOrNoLargeImageHidesIt() throws Exception {
		AtomicReference<String> xml = new AtomicReference<>(banner(null, "http://a.example"));
		HttpServer server = specials(xml);
		try {
			start();
			waitFor(() -> main.progressBar.getVisibility() == View.GONE);
			// A banner with no large image leaves the view INVISIBLE.
			activity.showBanner();
			idleFor(500);
			assertEquals(View.INVISIBLE, v(R.id.banner).getVisibility());
			// With the server stopped, the resume's refetch fails, and the banner must stay
			// INVISIBLE.
			server.stop(0);
			controller.pause().resume();
			activity.showBanner();
			idleFor(500);
			waitFor(() -> main.progressBar.getVisibility() == View.GONE);
			idleFor(500);
			activity.showBanner();
			idleFor(500);
			assertEquals(View.INVISIBLE, v(R.id.banner).getVisibility());
		} finally {
			System.setProperty("http.proxyPort", "18080");
			server.stop(0);
		}
	}
}
