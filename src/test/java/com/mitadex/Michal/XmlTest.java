/*
 * Checks Xml.setPropertiesFrom on small inline documents and on served feeds, XMLFetcher's
 * delivery of a parsed result or null, MultipleEventHandler's completion counting, and
 * ImageFetcher's loading and disk cache. fetch wraps the given function in an XMLFetcher subclass
 * and blocks in AppTest.waitFor until onPostExecute has run once. Counter counts onCompletion
 * calls and serves both the handler test and the image test.
 */
package com.mitadex.Michal;

import static org.junit.Assert.*;

import android.widget.ImageView;

import com.mitadex.Michal.data.AtomEntry;
import com.mitadex.Michal.data.AtomFeed;
import com.mitadex.Michal.data.Banners;
import com.mitadex.Michal.data.Dict;
import com.mitadex.Michal.data.Events;
import com.mitadex.Michal.data.Plist;
import com.mitadex.Michal.data.Products;
import com.mitadex.Michal.data.Rss;

import java.io.ByteArrayInputStream;
import java.io.File;
import java.net.URL;
import java.util.concurrent.atomic.AtomicInteger;
import java.util.concurrent.atomic.AtomicReference;
import java.util.function.Function;

import javax.xml.parsers.DocumentBuilderFactory;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.w3c.dom.Element;

/** The rules that the feed screens rest on: Xml's mapping, XMLFetcher, ImageFetcher and MultipleEventHandler. */
@RunWith(RobolectricTestRunner.class)
public class XmlTest {

	/**
	 * The default factory is not namespace-aware, so prefixed names such as media:title stay whole
	 * element names for the mapping to match.
	 */
	static Element parse(String xml) throws Exception {
		return DocumentBuilderFactory.newInstance().newDocumentBuilder().parse(new ByteArrayInputStream(xml.getBytes("UTF-8"))).getDocumentElement();
	}

	@Test
	public void mapsIndirectMatchesAttributesArraysAndNestedClasses() throws Exception {
		// The first entry sits under an extra x element yet still maps, and the bare second entry
		// maps to an object with null fields.
		AtomEntry[] entries = Xml.setPropertiesFrom(parse("<feed><x><entry><media:group><media:title>T</media:title>"
				+ "<yt:duration seconds='215'/><media:thumbnail url='u1' yt:name='default'/><media:thumbnail url='u2' yt:name='hqdefault'/>"
				+ "</media:group><link rel='self' href='a'/><link rel='alternate' type='text/html' href='b'/></entry></x>"
				+ "<entry/></feed>"), AtomFeed.class).getEntries();
		assertEquals(2, entries.length);
		assertEquals("T", entries[0].getMediaTitle());
		assertEquals(Integer.valueOf(215), entries[0].getDuration());
		// Of the two thumbnails, the one whose yt:name is hqdefault is chosen; of the two links,
		// the rel='alternate' one gives "b".
		assertEquals("u2", entries[0].getHqThumbnail());
		assertEquals("b", entries[0].getYoutubeLink());
		assertNull(entries[0].getDescription());
		// An entry without children yields null for both duration and the thumbnail array, not
		// zero or an empty array.
		assertNull(entries[1].getDuration());
		assertNull(entries[1].getMediaThumbnails());
	}

	@Test
	public void directMatchesAreChildrenOnlyAndAttrAloneIsTheElementsOwn() throws Exception {
		// ytUrl comes from the dict's own attribute. The inner array's key is not collected,
		// because direct matches take only the dict's children, so keys hold just "Title".
		Dict[] dicts = Xml.setPropertiesFrom(parse("<plist><array><dict ytUrl='y'><key>Title</key><string>A</string>"
				+ "<array><key>title</key><string>inner</string></array></dict></array></plist>"), Plist.class).getItems();
		assertEquals(1, dicts.length);
		assertEquals("y", dicts[0].getYtUrl());
		assertArrayEquals(new String[] {"Title"}, dicts[0].getKeys());
		assertEquals("A", dicts[0].getTitle());
		// An element with no items maps to a null array rather than an empty one.
		assertNull(Xml.setPropertiesFrom(parse("<banners/>"), Banners.class).getBanners());
	}

	/** Runs the fetcher through the stand-in web services and returns what it delivered. */
	static <T> T fetch(String url, Function<Element, T> consume) throws Exception {
		AtomicReference<T> result = new AtomicReference<>();
		AtomicInteger done = new AtomicInteger();
		// The anonymous subclass routes the parsed root to the caller's function and hands the
		// result to the AtomicReference. onPostExecute counts up, so a null result can still be
		// told apart from "not yet done".
		new XMLFetcher<T>() {
			@Override protected T consumeXmlData(Element root) { return consume.apply(root); }
			@Override protected void onPostExecute(T r) { result.set(r); done.incrementAndGet(); }
		}.execute(new URL(url), null, url);
		AppTest.waitFor(() -> done.get() == 1);
		return result.get();
	}

	@Test
	public void fetcherGivesEachFeedsItemsAndNullWhenTheFetchFails() throws Exception {
		// Each assertion parses a served feed with the matching data class and checks a count or
		// one field of one item.
		assertEquals(3, fetch("http://www.shop.example/shop/specials-xml", e -> Xml.setPropertiesFrom(e, Banners.class).getBanners()).length);
		assertEquals("http://www.artist-site.example/gallery/thumbs/pic5.png",
				fetch("http://www.artist-site.example/WebService.asmx/gallery", e -> Xml.setPropertiesFrom(e, Rss.class).getItems())[4].getThumbUrl());
		assertEquals(4, fetch("http://www.store.example/shop/xml", e -> Xml.setPropertiesFrom(e, Products.class).getProducts()).length);
		assertEquals("12/01/2027 21:00", fetch("http://www.artist-site.example/WebService.asmx/events", e -> Xml.setPropertiesFrom(e, Events.class).getEvents())[0].getStartTime());
		assertEquals("vidLiveShow4", fetch("http://gdata.youtube.com/feeds/api/playlists/PLLCgRdDzes61u9XtP1vSpHYy3V9Vpw1bY?v=2",
				e -> Xml.setPropertiesFrom(e, AtomFeed.class).getEntries())[3].getYtVideoId());
		// A path that is not served, and an image that is not XML, both end in null at
		// onPostExecute; the function's "parsed" never arrives.
		assertNull(fetch("http://www.store.example/shop/none", e -> "parsed"));
		assertNull(fetch("http://www.artist-site.example/gallery/pic1.png", e -> "parsed"));
	}

	/**
	 * Counts how many times the handler reports completion.
	 */
	static class Counter extends MultipleEventHandler<Void> {
		int completions;
		@Override protected void onCompletion() { ++completions; }
	}

	@Test
	public void handlerCompletesOnceEverySourceFired() {
		Counter c = new Counter();
		// Two sources come from the counting newEventSource, so completion waits for both to fire.
		MultipleEventHandler<Void>.EventSource a = c.newEventSource(), b = c.newEventSource();
		a.fireEvent();
		assertEquals(0, c.completions);
		b.fireEvent();
		assertEquals(1, c.completions);
		// a handler that hands out sources without counting them completes on each
		Counter uncounted = new Counter() {
			// Building EventSource directly skips the count kept by newEventSource. One fire then
			// completes, although another source is still unfired.
			@Override public EventSource newEventSource() { return new EventSource(); }
		};
		uncounted.newEventSource();
		uncounted.newEventSource().fireEvent();
		assertEquals(1, uncounted.completions);
	}

	@Test
	public void imageFetcherSetsTheImageKeepsItOnRequestAndFiresOnFailure() throws Exception {
		String kept = "http://www.shop.example/images/special3-large.png", notKept = "http://www.shop.example/images/special3-small.png";
		// Cache files are named by the MD5 of the URL, so deleting these two first makes both URLs
		// start uncached.
		for (String u : new String[] {kept, notKept}) new File("/sdcard/.MichalHaQTana", Utils.md5(u)).delete();
		ImageView a = new ImageView(RuntimeEnvironment.getApplication()), b = new ImageView(RuntimeEnvironment.getApplication());
		ImageView missing = new ImageView(RuntimeEnvironment.getApplication());
		Counter c = new Counter();
		ImageFetcher.setImageTo(kept, a, c.newEventSource(), true);
		ImageFetcher.setImageTo(notKept, b, c.newEventSource(), false);
		ImageFetcher.setImageTo("http://www.shop.example/images/none.png", missing, c.newEventSource(), true);
		// Three sources are shared by one Counter, so completions reaches 1 only after all three
		// fire; this includes the failing fetch.
		AppTest.waitFor(() -> c.completions == 1);
		assertNotNull(a.getDrawable());
		assertNotNull(b.getDrawable());
		assertNull(missing.getDrawable());
		// Only the request made with true keeps its image on disk.
		assertTrue(ImageFetcher.isInCache(kept));
		assertFalse(ImageFetcher.isInCache(notKept));
	}
}
