/*
 * Robolectric unit checks that need no started activity: Utils' time formatting, hashing, URL
 * encoding and entity replacement, Dict's key lookup and duration parsing, lyrics text
 * preparation, MainActivity.scaleIt and GiniTextView's gravity mirroring. The scale and bidi-mode
 * tests change static state and put it back in finally blocks. Later tests then see scales of 1.0
 * and the always-switch mode.
 */
package com.mitadex.Michal;

import static org.junit.Assert.*;

import android.content.Context;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.mitadex.Michal.data.Dict;
import com.mitadex.Michal.views.GiniTextView;
import com.mitadex.Michal.views.SongsLyricsFrame;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

/** Utils, Dict, the lyrics text, MainActivity.scaleIt and GiniTextView's gravity. */
@RunWith(RobolectricTestRunner.class)
public class UtilsTest {

	@Test
	public void utilsFormatHashEncodeAndReplace() {
		assertEquals("02:05", Utils.sec2string(125));
		assertEquals("00:00", Utils.sec2string(0));
		// 6000 seconds gives 100 minutes, so minutes are not capped at two digits and no hour
		// field appears.
		assertEquals("100:00", Utils.sec2string(6000));
		assertEquals("d41d8cd98f00b204e9800998ecf8427e", Utils.md5(""));
		assertEquals("900150983cd24fb0d6963f7d28e17f72", Utils.md5("abc"));
		// Space, star, comma and newline become percent escapes, the tilde stays as it is, and the
		// Hebrew letter becomes its two UTF-8 bytes.
		assertEquals("a%20b%2A~%2C%0A%D7%90", Utils.urlEncode("a b*~,\n\u05d0"));
		// &quot; turns into a plain quote, while &#039; is expected to turn into a hyphen.
		assertEquals("say \"hi\" - it-s", Utils.replaceChars("say &quot;hi&quot; - it&#039;s"));
	}

	@Test
	public void dictReadsKeysCaseBlindAndMinutesAsWholeSeconds() {
		Dict d = new Dict();
		// "Title" and "title" both match the title lookup; the earlier key's value, "first", is
		// the one returned.
		d.setKeys(new String[] {"Title", "songDuration", "title"});
		d.setValues(new String[] {"first", "2.99", "second"});
		assertEquals("first", d.getTitle());
		// The value is read as decimal minutes times 60, truncated: 2.99 × 60 = 179.4 gives 179,
		// and 3.5 × 60 gives 210.
		assertEquals(179, d.getSongDurationSec());
		assertNull(d.getLyrics());
		d.setValues(new String[] {"first", "3.5", "second"});
		assertEquals(210, d.getSongDurationSec());
	}

	@Test
	public void lyricsLinesAreTrimmedAndIndented() {
		// Each line is trimmed and prefixed with two spaces, and each ends in a newline; the empty
		// line after "b" adds nothing.
		assertEquals("  a\n  b\n", SongsLyricsFrame.prepareText(" a \nb\n\n").toString());
	}

	@Test
	public void scaleItScalesSizesAndMarginsOnceAndLeavesSentinels() {
		// Sizes and margins on the x axis scale by 1.5, and those on the y axis by 2.0.
		MainActivity.xScale = 1.5;
		MainActivity.yScale = 2.0;
		try {
			Context ctx = RuntimeEnvironment.getApplication();
			RelativeLayout.LayoutParams rlp = new RelativeLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, 30);
			rlp.leftMargin = 7;
			rlp.topMargin = 5;
			View v = new View(ctx);
			MainActivity.scaleIt(v, rlp);
			assertEquals(ViewGroup.LayoutParams.MATCH_PARENT, rlp.width);
			// Height 30 × 2.0 gives 60, leftMargin 7 × 1.5 = 10.5 truncates to 10, and topMargin 5
			// × 2.0 gives 10; MATCH_PARENT is left as it is.
			assertEquals(60, rlp.height);
			assertEquals(10, rlp.leftMargin);
			assertEquals(10, rlp.topMargin);
			// A second call on the same params must not scale again, so the height stays 60 rather
			// than 120.
			MainActivity.scaleIt(v, rlp);
			assertEquals(60, rlp.height);
			LinearLayout.LayoutParams llp = new LinearLayout.LayoutParams(10, ViewGroup.LayoutParams.WRAP_CONTENT);
			llp.rightMargin = 4;
			TextView tv = new TextView(ctx);
			tv.setTextSize(android.util.TypedValue.COMPLEX_UNIT_PX, 10);
			MainActivity.scaleIt(tv, llp);
			assertEquals(15, llp.width);
			assertEquals(ViewGroup.LayoutParams.WRAP_CONTENT, llp.height);
			assertEquals(6, llp.rightMargin);
			// Width 10 × 1.5 gives 15, rightMargin 4 × 1.5 gives 6, WRAP_CONTENT is untouched, and
			// the 10 px text is scaled by yScale to 20 px.
			assertEquals(20f, tv.getTextSize(), 0.01);
		} finally {
			MainActivity.xScale = MainActivity.yScale = 1.0;
		}
	}

	/**
	 * Builds a GiniTextView whose only attribute is the gravity given as an XML attribute string.
	 */
	GiniTextView withGravity(String gravity) {
		return new GiniTextView(RuntimeEnvironment.getApplication(),
				Robolectric.buildAttributeSet().addAttribute(android.R.attr.gravity, gravity).build());
	}

	@Test
	public void giniTextViewMirrorsLeftAndRightGravity() {
		// In the default mode, left and right swap while the vertical part stays; center has no
		// side to swap.
		assertEquals(Gravity.RIGHT | Gravity.TOP, withGravity("left|top").getGravity());
		assertEquals(Gravity.LEFT | Gravity.BOTTOM, withGravity("right|bottom").getGravity());
		assertEquals(Gravity.CENTER, withGravity("center").getGravity());
		GiniTextView tv = withGravity("left");
		// After refreshBidi, a view declared with left gravity reads LEFT again.
		tv.refreshBidi();
		assertEquals(Gravity.LEFT, tv.getGravity() & Gravity.HORIZONTAL_GRAVITY_MASK);
		GiniTextView.setBidiMode(GiniTextView.BidiMode.DO_NOTHING);
		try {
			assertEquals(Gravity.LEFT, withGravity("left").getGravity() & Gravity.HORIZONTAL_GRAVITY_MASK);
			// In this mode, a left-declared view reports RIGHT after setText, and a second setText
			// leaves it RIGHT rather than flipping it back.
			GiniTextView.setBidiMode(GiniTextView.BidiMode.SWTICH_GRAVITY_DIRECTION_IF_RTL_LANG);
			tv = withGravity("left");
			tv.setText("a");
			assertEquals(Gravity.RIGHT, tv.getGravity() & Gravity.HORIZONTAL_GRAVITY_MASK);
			tv.setText("b");
			assertEquals(Gravity.RIGHT, tv.getGravity() & Gravity.HORIZONTAL_GRAVITY_MASK);
		} finally {
			// Restores the default mode so that other tests build views under it.
			GiniTextView.setBidiMode(GiniTextView.BidiMode.ALWAY_SWTICH_GRAVITY_DIRECTION);
		}
	}
}
