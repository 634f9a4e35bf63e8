/*
 * Shows the shows page in an embedded WebView. onFinishInflate configures the view to open zoomed
 * out with JavaScript on, then loads the page. Links load inside the same view, except the mobile
 * home address, which becomes a back key press sent to MainActivity. Each time the frame becomes
 * visible the page is reloaded; when it is hidden the WebView is set GONE.
 */
package com.mitadex.Michal.views;

import android.content.Context;
import android.util.AttributeSet;
import android.util.Log;
import android.view.KeyEvent;
import android.view.View;
import android.webkit.WebChromeClient;
import android.webkit.WebView;
import android.webkit.WebViewClient;

import com.mitadex.Michal.MainActivity;
import com.mitadex.Michal.R;

public class ShowsWebFrame extends Scalable implements SFrame {
	
	private Context mContext = null;
	
    public ShowsWebFrame(Context context) {
        this(context, (AttributeSet)null);
        mContext = context;
    }

    public ShowsWebFrame(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
        mContext = context;
    }
    
    public ShowsWebFrame(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        mContext = context;
    }
    
    private WebView mWebView = null;
    
    @Override
    protected void onFinishInflate() {
    	mWebView = (WebView)findViewById(R.id.ShowsWebView);
		mWebView.getSettings().setLoadWithOverviewMode(true);
		mWebView.getSettings().setUseWideViewPort(true);
		// Scale 1, together with overview mode and a wide viewport, makes the page open zoomed out
		// to the screen width.
		mWebView.setInitialScale(1);
		mWebView.getSettings().setJavaScriptEnabled(true);
		
		mWebView.setWebViewClient(new WebViewClient()
		{
		    public boolean shouldOverrideUrlLoading (WebView view, String url)
		    {
		        Log.i("test", "webview url=" + url);
		        // Only an exact string match triggers the back action; any other URL, including
		        // variants of the home address, is loaded in place.
		        if (url.equals("http://www.artist-site.example/mobile")) {
		        	// Leaving the shows page acts like pressing back
		        	if (mContext != null && mContext instanceof MainActivity) {
		        		KeyEvent evt = new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK);
		        		((MainActivity) mContext).onKeyDown(KeyEvent.KEYCODE_BACK, evt);
		        	}
		        }
		        else {
		            view.loadUrl(url);
		        }
		        // Returning true tells the WebView the app handled the URL itself, so no external
		        // browser is opened.
		        return true;
		    }
		});
		
		mWebView.setWebChromeClient(new WebChromeClient());
		
		mWebView.loadUrl("http://www.artist-site.example/mobile/shows");
    	
    	super.onFinishInflate();
    }
    
    @Override
	protected void onVisibilityChanged(View changedView, int visibility) {
    	super.onVisibilityChanged(changedView, visibility);
    	if (visibility == VISIBLE) {
    		// Reloads on every show, so the page is fresh each time the frame is entered.
    		mWebView.loadUrl("http://www.artist-site.example/mobile/shows");
    		mWebView.setVisibility(View.VISIBLE);
    	}
    	else {
    		mWebView.setVisibility(View.GONE);
    	}
    }
}
