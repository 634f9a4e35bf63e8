/*
 * Hosts the app's single screen: it shows a splash background for half a second, then swaps in the
 * main layout, wires a dismissable promotional banner, and passes any screen named in a
 * push-notification intent to MainView. Each time the activity resumes after MainView exists, it
 * fetches banner data again as XML. The banner image loads through ImageFetcher, and the banner
 * animates in when loading completes. Static xScale and yScale, set in onCreate from the display
 * size against a 480x800 design, let scaleIt resize the layout params, margins and text of views.
 * The activity also listens for YouTube player initialization, keeps the player for loading and
 * pausing videos, and relays back key, pause and resume to MainView.
 */
package com.mitadex.Michal;

import android.content.Intent;
import android.graphics.Bitmap;
import android.media.AudioManager;
import android.net.Uri;
import android.os.Bundle;
import android.util.Log;
import android.util.TypedValue;
import android.view.Display;
import android.view.KeyEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.bugsense.trace.BugSenseHandler;
import com.google.analytics.tracking.android.EasyTracker;
import com.google.android.youtube.player.YouTubeBaseActivity;
import com.google.android.youtube.player.YouTubeInitializationResult;
import com.google.android.youtube.player.YouTubePlayer;
import com.mitadex.Michal.data.Banner;
import com.mitadex.Michal.data.Banners;
import com.mitadex.Michal.views.MainView;
import com.urbanairship.Logger;
import com.urbanairship.push.PushManager;

import java.net.MalformedURLException;
import java.net.URL;

import org.w3c.dom.Element;

public class MainActivity extends YouTubeBaseActivity implements YouTubePlayer.OnInitializedListener {
	static final String TAG = "Michal";
	
    /**
     * Ratios of the real display size to the 480x800 design size. They are static so views can
     * call scaleIt, and they stay 1.0 until onCreate runs. For example, a 720x1280 display gives
     * xScale 1.5 and yScale 1.6.
     */
    static double xScale = 1.0;
    static double yScale = 1.0;

    int bgX;
    int bgY;
    int dspX;
    int dspY;

    AudioManager audioManager = null;
    private YouTubeInitializationResult youtubeErrorReason = null;
	public YouTubePlayer youtubePlayer;
	/**
	 * Splash view shown until the delayed setup replaces the content view; it is set to null
	 * there.
	 */
	View bg = null;

	private RelativeLayout mBanner;
	protected ImageView mBannerCloseButton;
	private Banner mBannerData;
	private ImageView mBannerImage;
	/**
	 * Set once the user dismisses the banner or the fetched data has no usable large image. While
	 * it is true, showBanner and hideBanner do nothing. onResume clears it before fetching again.
	 */
	private boolean mAlwaysHideBanner = false;

	/**
	 * setBanner hands one of this handler's event sources to ImageFetcher; when the handler
	 * completes, onCompletion shows the banner.
	 */
	protected MultipleEventHandler<Bitmap> imageShowAfterLoad = new MultipleEventHandler<Bitmap>(){
		protected void onCompletion() {
			showBanner();
		}

		@Override
		public EventSource newEventSource() {
			return new MultipleEventHandler.EventSource();
		}
	};

	@Override
	public void onCreate(Bundle icicle) {
		super.onCreate(icicle);
		
		BugSenseHandler.initAndStartSession(getApplicationContext(), "YOUR_BUGSENSE_API_KEY");

		audioManager = (AudioManager) getSystemService(AUDIO_SERVICE);
		audioManager.loadSoundEffects();

		final Display d = getWindow().getWindowManager().getDefaultDisplay();
		dspX = d.getWidth();
		dspY = d.getHeight();
		bgY = 800;
		bgX = 480;
	    xScale = (double)dspX / bgX;
	    yScale = (double)dspY / bgY;
	    Log.d(TAG, "wh " +bgX+" "+bgY+" "+dspX+" "+dspY);
	    Log.d(TAG, xScale+" "+yScale);

		bg = new View(getApplicationContext());

		RelativeLayout.LayoutParams lp = new RelativeLayout.LayoutParams(android.view.ViewGroup.LayoutParams.FILL_PARENT, android.view.ViewGroup.LayoutParams.FILL_PARENT);

		bg.setBackgroundResource(R.drawable.splash);
		bg.setLayoutParams(lp);
		setContentView(bg);

		// The main layout is set only after 500 ms so the splash stays visible. Until then,
		// findViewById returns null for MainView and the banner views, which is why the lifecycle
		// callbacks check for null.
		bg.postDelayed(new Runnable() {

			public void run() {
				setContentView(R.layout.main);

				mBanner = (RelativeLayout) findViewById(R.id.banner);
				mBannerImage = (ImageView) findViewById(R.id.banner_image);
				mBannerCloseButton = (ImageView) findViewById(R.id.banner_close_button);
				mBannerCloseButton.setOnClickListener(new View.OnClickListener(){
					public void onClick(View v) {
						// hideBanner must run before the flag is set, because it returns without
						// animating once mAlwaysHideBanner is true.
						hideBanner();
						mAlwaysHideBanner = true;
					}					
				});
				loadBannerData(true);
				bg.setBackgroundResource(0);
				bg = null;
				
				// This may read an intent that onNewIntent stored with setIntent before this
				// delayed setup ran.
				String pushScreen = getSelectedScreenFromPushMsg(getIntent());
				
				Log.i(TAG,"initializing views");
				MainView mainView = (MainView) findViewById(R.id.MainView); 
				mainView.initViews(pushScreen);
			}

		}, 500);
		
		// Log the application's APID
		String apid = PushManager.shared().getAPID();
		
		Logger.info("My Application onCreate - App APID: " + apid);
		
	}

	/**
	 * Returns the PushScreen extra, or an empty string when the intent has no extras or no such
	 * key, so callers never receive null.
	 */
	protected String getSelectedScreenFromPushMsg(Intent i) {
		String pushScreen = "";
		Bundle extras = i.getExtras();
		if(extras != null) {
			pushScreen = (String) extras.get("PushScreen");
			if(pushScreen == null) { pushScreen = ""; }
		} 
		if(pushScreen.length() > 2) {
			Log.i(TAG, "got push notification with screen = " + pushScreen);
		}
		return pushScreen;
	}

	/**
	 * Shows MainView's progress indicator and fetches the banner list in the background. The
	 * progress event source is fired in onPostExecute, or in the catch if building the URL or
	 * starting the task throws. Only the first banner is used. With no result or no large image,
	 * the banner is hidden and suppressed. If no banner was set yet, the first one is set.
	 * Otherwise it replaces the current one only when viewStackIsEmpty is true and its large image
	 * is non-empty.
	 */
	private void loadBannerData(final boolean viewStackIsEmpty) {
		final MultipleEventHandler.EventSource es = MainView.get().showProgress();
		try {
			new XMLFetcher<Banner[]>() {
				@Override
				protected Banner[] consumeXmlData(Element root) {
					return Xml.setPropertiesFrom(root, Banners.class).getBanners();
				}

				@Override
				protected void onPostExecute(Banner[] result) {
					es.fireEvent();
					if(result == null || result[0].getImageLarge() == null) {
						hideBanner();
						mAlwaysHideBanner = true;
					} else {
						Log.d("Fetcher<T>", ""+result.length);
						if(mBannerData == null) {
							setBanner(result[0]);
						} else if(result[0].getImageLarge() == null || result[0].getImageLarge().equals("")) {
							hideBanner();
							mAlwaysHideBanner = true;
						} else if(viewStackIsEmpty) {
							setBanner(result[0]);
						}
					}
				}
			}.execute(new URL("http://www.shop.example/shop/specials-xml"),null,"http://www.shop.example/shop/specials-xml");
		} catch (Throwable e) {
			es.fireEvent();
			e.printStackTrace();
		}
	}

	/**
	 * Stores the banner and starts loading its small image into the banner view. A tap on the
	 * banner hides it for good and, if the banner has a link, opens it with ACTION_VIEW.
	 * showBanner runs right away and again through imageShowAfterLoad when the load completes.
	 */
	protected void setBanner(Banner banner) {
		mBannerData = banner;
		try {
			ImageFetcher.setImageTo(banner.getImageSmall(), mBannerImage, imageShowAfterLoad.newEventSource(), false);
		} catch (MalformedURLException e) {
			e.printStackTrace();
		}
		mBanner.setOnClickListener(new View.OnClickListener(){
			public void onClick(View v) {
				hideBanner();
				mAlwaysHideBanner = true;
				if(mBannerData.getLink() != null) {
					Intent browserIntent = new Intent(Intent.ACTION_VIEW, Uri.parse(mBannerData.getLink()));
					startActivity(browserIntent);
				}
			}
		});
		showBanner();
	}

	@Override
	public void onNewIntent (Intent i) {
        MainView mainView = (MainView) findViewById(R.id.MainView);
        // Only intents flagged OpenNotification navigate; other intents are ignored here.
        boolean openMsg = i.getBooleanExtra("OpenNotification", false);
        
        if(openMsg) {
        	String pushScreen = getSelectedScreenFromPushMsg(i);        	
            // Before the main layout is set, the delayed setup opens the screen of this intent.
            if (mainView == null) setIntent(i); else mainView.navigateToScreen(pushScreen);
        }
	}
	
	/**
	 * Scales fixed widths and horizontal margins by xScale, and fixed heights and vertical margins
	 * by yScale, in place. WRAP_CONTENT and MATCH_PARENT are skipped because they are negative
	 * sentinels, not sizes. Compound assignment truncates to int, so a width of 100 with xScale
	 * 1.5 becomes 150. Margins are scaled only for RelativeLayout and LinearLayout params.
	 */
	private static ViewGroup.LayoutParams scaleIt(ViewGroup.LayoutParams params) {
		switch(params.width)
		{
		case ViewGroup.LayoutParams.WRAP_CONTENT:
		case ViewGroup.LayoutParams.MATCH_PARENT:
			break;
		default:
			params.width *= xScale;
			break;
		}
		switch(params.height)
		{
		case ViewGroup.LayoutParams.WRAP_CONTENT:
		case ViewGroup.LayoutParams.MATCH_PARENT:
			break;
		default:
			params.height *= yScale;
			break;
		}
		if(params instanceof RelativeLayout.LayoutParams)
		{
			RelativeLayout.LayoutParams rlp = (RelativeLayout.LayoutParams)params;
			rlp.topMargin *= yScale;
			rlp.bottomMargin *= yScale;
			rlp.leftMargin *= xScale;
			rlp.rightMargin *= xScale;
		}
		else if(params instanceof LinearLayout.LayoutParams)
		{
			LinearLayout.LayoutParams rlp = (LinearLayout.LayoutParams)params;
			rlp.topMargin *= yScale;
			rlp.bottomMargin *= yScale;
			rlp.leftMargin *= xScale;
			rlp.rightMargin *= xScale;
			
		}
		return params;
	}
	/**
	 * Scales a view's params and text at most once: the R.string.scaled tag marks it, so a
	 * repeated layout pass can't compound the factor. Scaling is skipped in the layout editor.
	 * Text size is read in pixels and multiplied by yScale, so 20px at yScale 1.6 becomes 32px.
	 */
	public static void scaleIt(View child, ViewGroup.LayoutParams params) {
		if(!child.isInEditMode() && child.getTag(R.string.scaled) == null)
		{
			child.setTag(R.string.scaled, true);
			scaleIt(params);
			
			if(child instanceof TextView)
			{
				TextView tv = (TextView) child;
				tv.setTextSize(TypedValue.COMPLEX_UNIT_PX, (float) (tv.getTextSize() * yScale));
			}
		}
	}

	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		MainView mvMainView = (MainView) findViewById(R.id.MainView);
		// Back is consumed with a click sound only when MainView exists and its onBack returns
		// true; otherwise default handling applies.
		if (keyCode == KeyEvent.KEYCODE_BACK && mvMainView != null && mvMainView.onBack()) {
				audioManager.playSoundEffect(AudioManager.FX_KEY_CLICK);
				return true;
		} else
			return super.onKeyDown(keyCode, event);
	}

	@Override
	public void onStart() {
		super.onStart();
		EasyTracker.getInstance().activityStart(this);
	}

	@Override
	public void onResume() {
		super.onResume();
		MainView mvMainView = (MainView) findViewById(R.id.MainView);
		if (mvMainView != null && mvMainView.shouldPlay()) {
			mvMainView.resumeMusic();
		}
		// Each resume reinitializes the YouTube view and refetches the banner. The flag is cleared
		// before hideBanner so the current banner animates out and a banner dismissed earlier can
		// return with the new data.
		if (mvMainView != null) {
			mvMainView.initYoutubeView();
			mAlwaysHideBanner = false;
			hideBanner();
			loadBannerData(mvMainView.isStackEmpty());
		}
	}

	// Stopping music during pause
	@Override
	public void onPause() {
		super.onPause();
		MainView mvMainView = (MainView) findViewById(R.id.MainView);
		if (mvMainView != null && mvMainView.shouldSaveState()) {
			mvMainView.setPlayerState();
			mvMainView.stopMusic();
		}
	}

	@Override
	public void onStop() {
		super.onStop();
		EasyTracker.getInstance().activityStop(this);
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
		// Detaches drawable callbacks and listeners across the MainView tree and empties its
		// groups, so views of the destroyed activity are not held through them.
		unbindDrawables(findViewById(R.id.MainView));
	}

	/**
	 * Recurses depth-first. Any exception is swallowed, including the one from a null view when
	 * the main layout was never set.
	 */
	private void unbindDrawables(View view) {
		try {
			if (view.getBackground() != null) {
				view.getBackground().setCallback(null);
			}
			view.setOnTouchListener(null);
	        view.setOnClickListener(null);
			
			if (view instanceof ViewGroup) {
				for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
					unbindDrawables(((ViewGroup) view).getChildAt(i));
				}
				((ViewGroup) view).removeAllViews();
			}
		} catch (Exception e) {
			// just in case
		}
	}


	@Override
	public void onInitializationFailure(YouTubePlayer.Provider provider, YouTubeInitializationResult errorReason) {
        // Only user-recoverable failures are kept. displayYoutubeErrorDialog shows a dialog for
        // them later and does nothing otherwise.
        if (errorReason.isUserRecoverableError()) {
        	youtubeErrorReason = errorReason;
        } 
	}

	public void displayYoutubeErrorDialog() {
        if (youtubeErrorReason != null) {
        	youtubeErrorReason.getErrorDialog(this, 1).show();
        }
	}

	@Override
	public void onInitializationSuccess(YouTubePlayer.Provider provider, YouTubePlayer player, boolean wasRestored) {
		// Keeps the player and cues the fixed playlist without starting playback;
		// pauseYoutubeVideo cues the same playlist again after pausing.
		youtubePlayer = player;
		youtubePlayer.setPlayerStyle(YouTubePlayer.PlayerStyle.DEFAULT);
		youtubePlayer.cuePlaylist("PLLCgRdDzes61u9XtP1vSpHYy3V9Vpw1bY");
	}

	public void loadYoutubeVideo(String id) {
		// Does nothing until player initialization has succeeded.
		if(youtubePlayer != null) {
			youtubePlayer.loadVideo(id);
		}
	}

	public void pauseYoutubeVideo() {
		if(youtubePlayer != null && youtubePlayer.isPlaying()) {
		    youtubePlayer.pause();
		    youtubePlayer.cuePlaylist("PLLCgRdDzes61u9XtP1vSpHYy3V9Vpw1bY");
		}
	}

	public void hideBanner() {
		// Does nothing before the main layout is set or while the banner is suppressed. The view
		// becomes invisible as soon as the hide animation starts.
		if(mBanner!= null && !mAlwaysHideBanner) {
			Animation anim = AnimationUtils.loadAnimation(mBanner.getContext(),R.anim.hide_something);
			anim.reset();
			anim.setAnimationListener(new Animation.AnimationListener(){
				public void onAnimationEnd(Animation animation) { }
				public void onAnimationRepeat(Animation animation) { }
				public void onAnimationStart(Animation animation) {
					mBanner.setVisibility(View.INVISIBLE);
				} 
			});
			mBanner.startAnimation(anim);
		}
	}
	public void showBanner() {
		// Same guards as hideBanner; the view becomes visible when the show animation starts.
		if(mBanner!= null && !mAlwaysHideBanner) {
			Animation anim = AnimationUtils.loadAnimation(mBanner.getContext(),R.anim.show_something);
			anim.reset();
			anim.setAnimationListener(new Animation.AnimationListener(){
				public void onAnimationEnd(Animation animation) { }
				public void onAnimationRepeat(Animation animation) { }
				public void onAnimationStart(Animation animation) {
					mBanner.setVisibility(View.VISIBLE);
				} 
			});
			mBanner.startAnimation(anim);
		}
	}
	
}
