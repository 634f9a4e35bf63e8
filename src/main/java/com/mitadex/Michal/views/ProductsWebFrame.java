/*
 * Shows the mobile shop in a WebView with JavaScript on and the page fitted to the screen width.
 * Links open inside the same view, except the shop's home link, which becomes a back key press
 * sent to MainActivity. The shop page loads at inflate and again each time the frame becomes
 * visible, and the frame asks for the player to be hidden.
 */
package com.mitadex.Michal.views;

import android.annotation.SuppressLint;
import android.content.Context;
import android.util.AttributeSet;
import android.view.KeyEvent;
import android.view.View;
import android.webkit.WebChromeClient;
import android.webkit.WebView;
import android.webkit.WebViewClient;

import com.mitadex.Michal.MainActivity;
import com.mitadex.Michal.R;

public class ProductsWebFrame extends Scalable implements SFrame {
	
	private WebView mWebView;
	/**
	 * Kept for the back-key hand-off, which acts only when the context is MainActivity.
	 */
	private Context mContext;
    public ProductsWebFrame(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        mContext = context;
    }

    public ProductsWebFrame(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
        mContext = context;
    }

    public ProductsWebFrame(Context context) {
        this(context, null);
        mContext = context;
    }

	@SuppressLint("SetJavaScriptEnabled")
	@Override
    protected void onFinishInflate() {
    	
		mWebView = (WebView) findViewById(R.id.ProductsWebView);
		
		mWebView.getSettings().setLoadWithOverviewMode(true);
		mWebView.getSettings().setUseWideViewPort(true);
		// With overview mode and a wide viewport, this minimal scale lets the page zoom out to fit
		// the width.
		mWebView.setInitialScale(1);
		mWebView.getSettings().setJavaScriptEnabled(true);
		mWebView.setWebViewClient(new WebViewClient() {
			@Override
	        public boolean shouldOverrideUrlLoading(WebView view, String url) {
	            // The shop's home link acts as a back press
	            if (url.equals("http://www.store.example/mobile")) {
	                if (mContext != null && mContext instanceof MainActivity) {
						KeyEvent event = new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK);
						((MainActivity) mContext).onKeyDown(KeyEvent.KEYCODE_BACK, event);
					}
	            } else {
	            	view.loadUrl(url);
	            }
	            // Returning true means every link is handled here and none is passed to another
	            // app.
	            return true;
	            
	        }
	    });
		mWebView.setWebChromeClient(new WebChromeClient());
		mWebView.loadUrl("http://www.store.example/mobile/shop");
		setPlayerDisplayType(Scalable.PlayerDisplayType.HidePlayer);
    	super.onFinishInflate();
    }

	@Override
	protected void onVisibilityChanged(View changedView, int visibility) {
		super.onVisibilityChanged(changedView, visibility);
		if (visibility == VISIBLE) {
			// Reloads the shop page on each show, so browsing from an earlier visit is not kept.
			mWebView.loadUrl("http://www.store.example/mobile/shop");
			mWebView.setVisibility(View.VISIBLE);
		} else {
			mWebView.setVisibility(View.GONE);
		}
	}

	}
