/*
 * Shows a title icon and a transparent WebView that loads a URL from a string resource. Every
 * constructor runs init. The null check adds the WebView only once, yet the URL is loaded again on
 * each init call.
 */
package com.mitadex.Michal.views;

import android.content.Context;
import android.util.AttributeSet;
import android.webkit.WebView;
import android.widget.RelativeLayout;

import com.mitadex.Michal.R;

public class WhatsNewFrame extends TheFrame {
	
	WebView mWebView;

	public WhatsNewFrame(Context context) {
		super(context);		
		init();
	}

	public WhatsNewFrame(Context context, AttributeSet attrs) {
		super(context, attrs);
		init();
	}

	public WhatsNewFrame(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
		init();
	}
	
	private void init() {
		setTitleIcon(R.drawable.whats_new);
		
		if (mWebView == null) {
			mWebView = new WebView(getContext());
			mWebView.setBackgroundColor(0);
	
			// Fixed size of 410 by 480, placed 150 below the top and centred horizontally.
			RelativeLayout.LayoutParams lp = new RelativeLayout.LayoutParams(410, 480);
			lp.setMargins(0, 150, 0, 0);
			lp.addRule(RelativeLayout.CENTER_HORIZONTAL);
	
			addView(mWebView, lp);
		}
		
		mWebView.loadUrl(getResources().getString(R.string.whats_new_url));
	}
}
