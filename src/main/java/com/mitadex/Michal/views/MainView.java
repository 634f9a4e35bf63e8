/*
 * Runs the app's home screen: a root layout measured against a 480x800 reference, with a splash
 * banner that fades out after its image loads and menu buttons that open content frames. Opened
 * frames go on a back stack. showFrame animates a frame in and hides the one below it, while
 * onBack, showView and handlePush pop the top frame with the hide animation before showing the
 * previous frame or clicking another button. A full-screen frame (fsFrame) is kept outside the
 * stack, and onBack closes it first. Bound menu buttons are disabled when a frame opens, and
 * onBack or hideFsf re-enable them once the stack is empty.
 */
package com.mitadex.Michal.views;

import android.content.Context;
import android.content.Intent;
import android.graphics.drawable.AnimationDrawable;
import android.net.Uri;
import android.util.AttributeSet;
import android.util.Log;
import android.view.Display;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.AlphaAnimation;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.Toast;

import com.google.analytics.tracking.android.EasyTracker;
import com.mitadex.Michal.ImageFetcher;
import com.mitadex.Michal.MainActivity;
import com.mitadex.Michal.MichalApp;
import com.mitadex.Michal.MultipleEventHandler;
import com.mitadex.Michal.R;
import com.mitadex.Michal.Utils;

import java.lang.ref.WeakReference;
import java.net.MalformedURLException;
import java.util.ArrayList;
import java.util.Locale;

public class MainView extends Scalable{
	static final String TAG="MainView";
	/**
	 * Ratios of the display size to the 480x800 reference, set by the constructor. They are
	 * static, so they are shared by all instances and can be read without one. For example, a
	 * 720x1280 display gives xScale 1.5 and yScale 1.6.
	 */
	static double xScale=1.0, yScale=1.0;
	Player player;

	boolean _start=true;
	View   fsFrame=null, songsFrame=null, productsFrame=null, picturesFrame=null, showsFrame=null, videoFrame=null, whatsupFrame=null;
	int dspX, dspY, bgY, bgX;
	
	/**
	 * The weak reference keeps the static accessor from holding the view alive. get() needs a
	 * constructor to have run outside edit mode, because viewRef stays null until then; it returns
	 * null once the view has been collected.
	 */
	private static WeakReference<MainView> viewRef=null;
	public static MainView get(){return viewRef.get();}

	public MainView(Context context) {
		this(context, null,0);
	}
	public MainView(Context context, AttributeSet attrs) {
		this(context, attrs, 0);
	}
	public MainView(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs,defStyle);
		// The bar is only created here; onFinishInflate adds it to the layout once the children
		// exist.
		progressBar = new ProgressBar(context);
		RelativeLayout.LayoutParams lp = new RelativeLayout.LayoutParams( LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT );
		lp.addRule( RelativeLayout.CENTER_IN_PARENT );
		lp.addRule( RelativeLayout.CENTER_VERTICAL );
		progressBar.setLayoutParams( lp );
		progressBar.setIndeterminate( true );
		progressBar.setVisibility( GONE );
		// In the layout editor preview the context is not a MainActivity, so the cast, display
		// lookup and tracking are skipped.
		if (isInEditMode()){
			setBackgroundResource(R.drawable.main_screen);
		}
		else{
			setBackgroundResource(R.drawable.background);
			viewRef = new WeakReference<MainView>(this);
			// Outside edit mode the context must be a MainActivity, otherwise this cast throws
			// ClassCastException.
			MainActivity ctx = (MainActivity)context;
			Display d = ctx.getWindow().getWindowManager().getDefaultDisplay();
			dspX = d.getWidth(); dspY = d.getHeight();
			bgY = 800;
			bgX = 480;
			xScale = (double)dspX/bgX;
			yScale = (double)dspY/bgY;
			Log.d(TAG, "wh "+bgX+" "+bgY+" "+dspX+" "+dspY);
			Log.d(TAG, xScale + " "+yScale);
			EasyTracker.getTracker().trackView("MainView");
		}
	}

    /**
     * Replaces the backgrounds of two buttons with frame animations and starts them; the casts
     * need those drawables to be animation lists.
     */
    public void initBlinks(){
		View whats_up_view = findViewById(R.id.WhatsNewButton);
		whats_up_view.setBackgroundResource(R.drawable.whats_new_animation);
		AnimationDrawable ad = (AnimationDrawable)whats_up_view.getBackground();
		ad.start();
		View shows_view = findViewById(R.id.ShowsButton);
		shows_view.setBackgroundResource(R.drawable.shows_animation);
		ad = (AnimationDrawable)shows_view.getBackground();
		ad.start();
    }
	/**
	 * Delegates only for views that lack the scaled tag, so a view that already carries the tag is
	 * not scaled again.
	 */
	public static void scaleIt(View child, ViewGroup.LayoutParams lp){
		if (!child.isInEditMode()){
			if (child.getTag(R.string.scaled)==null)
				MainActivity.scaleIt(child,lp);
		}
	}

	/**
	 * Hides every SFrame child so that no frame shows until one is navigated to, then routes to
	 * pushScreen.
	 */
	public void initViews(String pushScreen){
		initBlinks();
		((Player)findViewById(R.id.Player)).initLayoutThread();
		for (int i=0; i<getChildCount(); ++i){
			View child = getChildAt(i);
			if (child instanceof SFrame)
				child.setVisibility(View.INVISIBLE);
		}
		navigateToScreen(pushScreen);
	}
	
	public void navigateToScreen(String selectedScreen){
		// A name of two characters or fewer, including an empty one, means no target, and a
		// pending notification request is handled instead. The first keyword that matches wins:
		// "songs_shows" opens Songs. A name that matches no keyword does nothing.
		if(selectedScreen.length() > 2){
			Log.d(TAG, "navigating to: "+selectedScreen);
			String selectedScreenLowerCase = selectedScreen.toLowerCase(Locale.US);
			View selectedView = null;
			if(selectedScreenLowerCase.contains("dvd")){
				selectedView = findViewById(R.id.DvdButton);
			}else if(selectedScreenLowerCase.contains("songs")){
				selectedView = findViewById(R.id.SongsButton);
			}else if(selectedScreenLowerCase.contains("products")){
				selectedView = findViewById(R.id.ProductsButton);
			}else if(selectedScreenLowerCase.contains("pictures")){
				selectedView = findViewById(R.id.PicsButton);
			}else if(selectedScreenLowerCase.contains("shows")){
				selectedView = findViewById(R.id.ShowsButton);
			}else if(selectedScreenLowerCase.contains("whatsnew")){
				selectedView = findViewById(R.id.WhatsNewButton);
			}
			if (selectedView != null){
				showView(selectedView);
			}
		}else if (MichalApp.isHandleNotificationRequested()) {
			Log.d(TAG, "navigating to: "+"default");
			handlePush();
		}
	}
	
	/**
	 * Frames opened through showFrame, with the top one last; the full-screen frame is never
	 * pushed here.
	 */
	ArrayList<View> stack=new ArrayList<View>();
	/**
	 * Returns false only when no full-screen frame and no stacked frame is open, so the caller can
	 * fall back to its default back handling.
	 */
	public boolean onBack(){
		boolean ans = true;
		if (fsFrame!=null)
			hideFsf();
		else if (stack.isEmpty())
			ans = false;
		else{
			// showFrame set the frame below to GONE, so it is shown again before the top one
			// animates away.
			if (stack.size()>1){
				View prev = stack.get(stack.size()-2);
				prev.setVisibility(View.VISIBLE);
			}
			final View main = stack.remove(stack.size()-1);
			player.setVisibility(View.VISIBLE);

			// Buttons are re-enabled after the animation ends, and only if nothing is stacked by
			// then.
			hideSomething(main, new Runnable(){public void run(){if (stack.isEmpty()) enableButtons(true);}});
			
			// Restarts music when the state saved by setPlayerState says it was playing but the
			// player is not playing now.
			if(!player.playing && player.getCurrState()){
				player.onStartStopClick();
			}
			MainActivity context = (MainActivity)getContext();
			context.showBanner();
			context.pauseYoutubeVideo();
		}
		return ans;
	}
	
	

	public void resumeMusic() {
		if (player!=null) { player.startMusic(); }
	}
	
	public void stopMusic() {
		if (player!=null && player.isPlaying()) { player.onStartStopClick(); }
	}
	public void stopPlayer() {
		if (player!=null) { player.stopProgressor(); }
	}
	public void setPlayerState() {
		// Saves whether the player is playing, so closing frames can restore it later.
		player.setCurrState(player.playing);
	}

	ProgressBar progressBar;
	/**
	 * Each call adds one outstanding source to progressBarStopper; the bar becomes visible on the
	 * first one and is hidden by onCompletion.
	 */
	public MultipleEventHandler.EventSource showProgress(){
		return progressBarStopper.newEventSource();
	}
	protected MultipleEventHandler progressBarStopper = new MultipleEventHandler(){
		protected void onCompletion(){
			progressBar.setVisibility(View.GONE);
		}
		@Override
		public EventSource newEventSource() {
			// The check of counter and its increment happen under one lock, so two callers cannot
			// both see zero.
			synchronized(this){
				if (counter==0) progressBar.setVisibility(View.VISIBLE);
				++counter;
				return new EventSource();
			}
		}
	};
	public MultipleEventHandler getProgressBarStopper(){
		return progressBarStopper;
	}

	/**
	 * Returns the saved playing state, except that it returns false while the top stacked frame is
	 * an FSFrame.
	 */
	public boolean shouldPlay(){
		boolean ans = player.getCurrState();
		if (ans && stack!=null && stack.size()>0){
			if (stack.get(stack.size()-1) instanceof FSFrame)
				ans = false;
			else ans = true;
		}
		return ans;
	}
	
/**
 * Returns true unless the top stacked frame is an FSFrame.
 */
public boolean shouldSaveState(){
	boolean ans = true;
	if (stack!=null && stack.size()>0){
		if (stack.get(stack.size()-1) instanceof FSFrame)
			ans = false;
		else ans = true;
	}
	return ans;
	}	
	
	
public boolean isPlaying(){
	return player!=null && player.isPlaying();
}
public boolean isStackEmpty(){
	return stack != null && stack.isEmpty();
}

	ImageView splash;;
	ArrayList<View> buttons = new ArrayList<View>(); 
	@Override
	protected void onFinishInflate() {
			super.onFinishInflate();
		    // Inserts the bar two positions from the end, so the last two inflated children draw
		    // above it. The layout needs at least two children.
		    addView(progressBar, getChildCount()-2);
			songsFrame = findViewById(R.id.SongsFrame);
			productsFrame = findViewById(R.id.ProductsFrame);
			picturesFrame = findViewById(R.id.PicturesFrame);
			showsFrame = findViewById(R.id.ShowsFrame);
			player = (Player)findViewById(R.id.Player);
			fsGallery = (FSGallery)findViewById(R.id.FSGallery);
			videoFrame = findViewById(R.id.VideoFrame);
			whatsupFrame = findViewById(R.id.WhatsNewFrame);
			// Each bound button opens its frame through showFrame and is added to buttons, which
			// enableButtons toggles. Contacts and FaceButton are not bound this way, so they stay
			// clickable.
			bindShowButton(R.id.SongsButton,songsFrame,"songsFrame");
			bindShowButton(R.id.ProductsButton,productsFrame,"productsFrame");
			bindShowButton(R.id.PicsButton,picturesFrame,"picturesFrame");
			bindShowButton(R.id.ShowsButton,showsFrame,"showsFrame");
			bindShowButton(R.id.DvdButton,videoFrame,"videoFrame");
			bindShowButton(R.id.WhatsNewButton,whatsupFrame,"whatsupFrame");
			bindShowButton(R.id.AboutButton,findViewById(R.id.AboutFrame),"aboutFrame");
			findViewById(R.id.ContactsButton).setOnClickListener(new OnClickListener(){
				@Override
				public void onClick(View arg0) {
	                Intent intent = new Intent();
	                intent.setAction(Intent.ACTION_VIEW);
	           	    String bodyText = getContext().getResources().getString(R.string.contact_me_body);
	                // The subject and the URL-encoded body are put into a mailto URI.
	                intent.setData(Uri.parse("mailto:contact@mail.example?subject="+getResources().getString(R.string.to_michal)+"&body="+Utils.urlEncode(bodyText)));
	                
	                // If no app can handle the intent, a toast is shown instead of starting an
	                // activity.
	                if(Utils.isIntentAvailable(getContext(), intent)) {
	                    getContext().startActivity(intent);
	                }
	                else
	                	Toast.makeText(getContext(), getResources().getString(R.string.no_email_app), Toast.LENGTH_SHORT).show();
				}
			});
			findViewById(R.id.FaceButton).setOnClickListener(new OnClickListener(){
				@Override
				public void onClick(View arg0) {
					// Tries the app-specific profile URI first; if startActivity throws (for
					// example, no app handles that scheme), it opens the web page.
					try {
						EasyTracker.getTracker().trackView("facebook");
				        Intent intent = new Intent();
				        intent.setAction(Intent.ACTION_VIEW);
				        intent.setData(Uri.parse("fb://profile/000000000000000"));        
				        getContext().startActivity(intent);
					}
					catch (Throwable x) {
				        Intent intent = new Intent();
				        intent.setAction(Intent.ACTION_VIEW);
				        intent.setData(Uri.parse("http://www.facebook.com/ExamplePage"));        
				        getContext().startActivity(intent);
					}
				}
			});
			splash = (ImageView)findViewById(R.id.SplashImage);
			// Touches in the lowest fifth open the events page; on an 800-pixel-tall splash that
			// means y > 640. The listener always returns true, so the splash takes every touch
			// while it is shown.
			splash.setOnTouchListener(new OnTouchListener(){
				@Override
				public boolean onTouch(View v, MotionEvent event) {
					switch (event.getAction()) {
					case MotionEvent.ACTION_DOWN: {
						// a touch on the bottom part of the splash opens the events page
						if(event.getY() > .8 * splash.getHeight()) {
							String url = "http://www.artist-site.example/events.asp";
							Intent intent = new Intent(Intent.ACTION_VIEW);
							intent.setData(Uri.parse(url));
							getContext().startActivity(intent);
							
							EasyTracker.getTracker().trackView("Maavaron");
							EasyTracker.getTracker().trackEvent(getResources().getString(R.string.press_on_maavaron), "http://banners.example/App/banners/480x800.jpg", url, null);
						}
						break;
					}
					default:
						break;
					}
					return true;
				}
			});
			// Starts handleSplash on the UI thread 100 ms after inflation.
			postDelayed(new Runnable(){
				@Override
				public void run() {
					handleSplash();
				}
			},100L);
	}

	/**
	 * If nothing is stacked, it posts the products click directly. Otherwise it pops and hides
	 * only the top frame, restores the frame below and the music, and then clicks.
	 */
	public void handlePush(){
		if (stack.isEmpty()){
			post(handlePushTask);
		}
		else{
			if (stack.size()>1){
				View prev = stack.get(stack.size()-2);
				prev.setVisibility(View.VISIBLE);
			}
			final View current = stack.remove(stack.size()-1);

			player.setVisibility(View.VISIBLE);
			if(!player.playing && player.getCurrState()){
				player.onStartStopClick();
			}
			hideSomething(current, handlePushTask);
		}
	}
	
	/**
	 * Clicking the products button opens its frame through the bound listener. The request is then
	 * cleared, so navigateToScreen will not handle it again.
	 */
	private Runnable handlePushTask = new Runnable(){
		@Override
		public void run() {
			findViewById(R.id.ProductsButton).performClick();
			MichalApp.clearNotificaitonHandlingRequest();
		}
	};

	/**
	 * Does the same pop-then-click as handlePush, but for the given button, and hides the banner
	 * after the click.
	 */
	public void showView(final View view) {
		final MainActivity context = (MainActivity)getContext();
		if (stack.isEmpty()){
			view.performClick();
			context.hideBanner();
		}
		else{
			if (stack.size()>1){
				View prev = stack.get(stack.size()-2);
				prev.setVisibility(View.VISIBLE);
			}
			final View current = stack.remove(stack.size()-1);

			player.setVisibility(View.VISIBLE);
			if(!player.playing && player.getCurrState()){
				player.onStartStopClick();
			}
			hideSomething(current, new Runnable(){
				@Override public void run() {
					view.performClick();
					context.hideBanner();}
			});
		}
	}
	
	/**
	 * The splash stays until the image fetch fires its event. It then waits 2 s, fades out over 3
	 * s and is removed, about 5 s after the load. A malformed URL removes it at once.
	 */
	void handleSplash(){
		try {
			MultipleEventHandler splashMEH = new MultipleEventHandler(){
				@Override
				protected void onCompletion() {
					postDelayed(new Runnable(){
						@Override
						public void run() {
							AlphaAnimation fadeOut = new AlphaAnimation(1, 0);
							fadeOut.setDuration(3000);
							fadeOut.setAnimationListener(new Animation.AnimationListener(){
								@Override
								public void onAnimationEnd(Animation arg0) {
									removeSplash();
								}
								@Override public void onAnimationRepeat(Animation arg0) { }
								@Override public void onAnimationStart(Animation arg0) { }
							});
							splash.startAnimation(fadeOut);
						}
					},2000L);
				}
			};
			String url = "http://banners.example/App/banners/480x800.jpg";
			MultipleEventHandler.EventSource es = splashMEH.newEventSource();
			ImageFetcher.setImageTo(url, splash, es, false);
		} catch (MalformedURLException e) {
			removeSplash();
			e.printStackTrace();
		}
	}
	
	/**
	 * Sets splash to null, so later calls that use splash need it to still be present.
	 */
	void removeSplash(){
		splash.setVisibility(View.GONE);
		splash.setImageBitmap(null);
		removeView(splash);
		splash = null;
	}
	void removeViewX(View view){
		view.setVisibility(GONE);
		removeView(view);
	}
	/**
	 * Affects only the views recorded by bindShowButton.
	 */
	void enableButtons(boolean enable) {
		for (View button: buttons) { button.setClickable(enable); }
	}
	
	public void bindShowButton(int button, final View v, final String viewName){
		View buttonView = findViewById(button);
		buttons.add(buttonView);
		buttonView.setOnClickListener(new View.OnClickListener(){
			@Override
			public void onClick(View view) {
				MichalApp.logHeap(v.getClass());
				showFrame(v);
				if(viewName != null) {
					EasyTracker.getTracker().trackView(viewName);
				}
				// The video button also asks the activity to show its YouTube error dialog.
				if(viewName.equals("videoFrame")) {
					videoFrameDisplayed();
				}
			}
		});
	}
	
	private void videoFrameDisplayed(){
		MainActivity context = (MainActivity)getContext();
		context.displayYoutubeErrorDialog();
	}
	
	public void initYoutubeView(){
		// videoFrame must be a VideoFrame for this cast.
		if (videoFrame != null)
			((VideoFrame)videoFrame).initializeYoutube();
	}

	FSGallery fsGallery = null;
	/**
	 * Selects the item before showing the gallery, so it opens at that index.
	 */
	public void showFSGallery(int index){
		fsGallery.setSelection(index);
		showFsf(fsGallery);
	}
	/**
	 * Not pushed on the stack. Buttons stay locked and the player hidden until hideFsf; buttons
	 * stay locked after it while a frame is stacked.
	 */
	public void showFsf(View v){
		enableButtons(false);
		fsFrame = v;
		player.setVisibility(View.GONE);
		v.setVisibility(View.VISIBLE);
	}
	public void hideFsf(){
		// Needs an open full-screen frame; onBack checks fsFrame before calling this.
		fsFrame.setVisibility(GONE);
		fsFrame = null;
		enableButtons(stack.isEmpty());
		player.setVisibility(View.VISIBLE);
	}
	/**
	 * Pushes the frame, saves the player state, suspends the player when the frame asks for it,
	 * and animates the frame in. When the animation ends, it hides the frame below and, for
	 * StopPlayer, the player.
	 */
	public void showFrame(final View v){
		MainActivity context = (MainActivity)getContext();
		context.hideBanner();
		enableButtons(false);
		stack.add(v);
		// The state is saved before suspend, so onBack can later restart music that was playing.
		setPlayerState();
		final PlayerDisplayType pdt = getPlayerDisplayType(v);
		if (pdt == Scalable.PlayerDisplayType.StopPlayer) {
			player.suspend();
			player.stopProgressor();
		}
		showSomething(v,new Runnable(){
			public void run(){
				if (stack.size()>1){
					View prev = stack.get(stack.size()-2);
					prev.setVisibility(GONE);
				}
				switch (pdt){
				case StopPlayer: player.setVisibility(GONE); break;
				default: break;
				}
		}});
	}

	/**
	 * Views that are not Scalable default to MusicPlayer.
	 */
	private PlayerDisplayType getPlayerDisplayType(View v) {
		PlayerDisplayType pdt = PlayerDisplayType.MusicPlayer;
		if (v instanceof Scalable) {
			pdt = ((Scalable)v).getPlayerDisplayType(); 
		}
		return pdt;
	}
	
   /**
    * Sets the view to GONE when the animation ends, before the callback runs, so the callback sees
    * it hidden.
    */
   public static void hideSomething(final View v, final Runnable callback){
		Animation a = AnimationUtils.loadAnimation(v.getContext(), R.anim.hide_something);
		a.reset();
		a.setAnimationListener(new Animation.AnimationListener(){
			@Override public void onAnimationEnd(Animation arg0) {
				v.setVisibility(View.GONE);
				if (callback!=null)
					callback.run();
			}			
			@Override public void onAnimationRepeat(Animation arg0) { }
			@Override public void onAnimationStart(Animation arg0) { }
		});
		v.startAnimation(a);		
	}
    public static void hideSomething(final View v){
    	hideSomething(v,null);
    }
    public static void showSomething(final View v){
    	showSomething(v, null);
    }

    /**
     * The view becomes visible when the animation starts, and the callback runs when it ends.
     */
    public static void showSomething(final View v, final Runnable callback){
		Animation a = AnimationUtils.loadAnimation(v.getContext(), R.anim.show_something);
		a.reset();
		a.setAnimationListener(new Animation.AnimationListener() {
			@Override public void onAnimationEnd(Animation a) {
				if (callback!=null) callback.run();
			}			
			@Override public void onAnimationRepeat(Animation a) { }
			@Override public void onAnimationStart(final Animation a) { v.setVisibility(View.VISIBLE); }
		});
		v.startAnimation(a);		
	}


}
