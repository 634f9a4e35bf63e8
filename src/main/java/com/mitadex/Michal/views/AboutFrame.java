/*
 * Once inflation is done, fills the about panel's text view with bundled about text, indenting
 * each line and turning e-mail addresses, web addresses and hyphenated digit runs into tappable
 * links.
 */
package com.mitadex.Michal.views;

import android.content.Context;
import android.graphics.Color;
import android.text.util.Linkify;
import android.util.AttributeSet;
import android.widget.TextView;

import com.mitadex.Michal.MichalApp;
import com.mitadex.Michal.R;

import java.io.BufferedReader;
import java.io.IOException;
import java.io.InputStreamReader;
import java.net.URL;
import java.util.regex.Pattern;

public class AboutFrame extends TheFrame {

	TextView tv;

	public AboutFrame(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
		MichalApp.logHeap(AboutFrame.class);
		setTitleIcon(R.drawable.about);
	}

	public AboutFrame(Context context, AttributeSet attrs) {
		this(context, attrs, 0);
	}

	public AboutFrame(Context context) {
		this(context, null, 0);
	}

	@Override
	protected void onFinishInflate() {
		super.onFinishInflate();
		tv = (TextView) findViewById(R.id.AboutTV);
		// The text comes from a classpath resource, not from Android resources, so it must be
		// packaged at that path.
		URL u = getClass().getResource("/res/about.txt");
		try {
			StringBuilder sb = new StringBuilder();
			BufferedReader br = new BufferedReader(
					new InputStreamReader(u.openStream(), "UTF-8"));
			String s;
			while ((s = br.readLine()) != null) {
				// Each line is trimmed and then given a two-space indent, so the file's own
				// leading whitespace is replaced rather than kept.
				sb.append("  ");
				sb.append(s.trim());
				sb.append("\n");
			}
			br.close();
			tv.setText(sb);
			Linkify.addLinks(tv, Linkify.EMAIL_ADDRESSES | Linkify.WEB_URLS);
			// phone numbers such as 123-4567
			Pattern pp = Pattern.compile("\\d+[-]{1}\\d+");
			// Each match gets the tel: scheme prepended, so tapping it opens that number for
			// dialing.
			Linkify.addLinks(tv, pp, "tel:");
			tv.setLinkTextColor(Color.BLUE);
		} catch (IOException e) {

			e.printStackTrace();
		}
	}

}
