/*
 * Shows a video playlist as a list of rows beside a YouTube player. After inflation it finds both
 * views and starts the player with the hosting MainActivity as listener. Outside edit mode it
 * fetches the playlist's Atom feed in the background while a progress indicator runs, then adds
 * one VideoListItem per entry. A row click calls select, which highlights that row and has
 * MainActivity load the entry's video. A background view shows a frame drawable only while
 * visible, and a toast warns when no network is active.
 */
package com.mitadex.Michal.views;

import android.content.Context;
import android.net.ConnectivityManager;
import android.util.AttributeSet;
import android.util.Log;
import android.view.View;
import android.widget.RelativeLayout;
import android.widget.Toast;

import com.google.android.youtube.player.YouTubePlayerView;
import com.mitadex.Michal.MainActivity;
import com.mitadex.Michal.MultipleEventHandler;
import com.mitadex.Michal.R;
import com.mitadex.Michal.XMLFetcher;
import com.mitadex.Michal.Xml;
import com.mitadex.Michal.data.AtomEntry;
import com.mitadex.Michal.data.AtomFeed;

import java.net.URL;

import org.w3c.dom.Element;

public class VideoFrame extends Scalable implements FSFrame, SFrame {
	static final String TAG = "VideoFrame";
	static final String YOUTUBE_DEVELOPER_KEY = "YOUR_YOUTUBE_DEVELOPER_KEY";
	
	ScalableLL list;
	YouTubePlayerView ytPlayerView;
	View mBg;
	
	/**
	 * Entries from the feed, in the same order as the rows in list, so a row index is also an
	 * index into this array; it stays null until the fetch finishes.
	 */
	AtomEntry[] items;
	
	int selectedVideoIx = -1;
	
	public VideoFrame(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
	}
	
	/**
	 * Needs items to be loaded and ix to be within it. VideoListItem.select(true) also clears the
	 * highlight on every sibling row.
	 */
	void select(int ix) {
		selectedVideoIx = ix;
		((VideoListItem) list.getChildAt(ix)).select(true);
		
		MainActivity ma = (MainActivity) getContext();
		ma.loadYoutubeVideo(items[selectedVideoIx].getYtVideoId());			
	}

	@Override
	protected void onFinishInflate() {
		// Both views must be found before initializeYoutube, which uses ytPlayerView.
		list = (ScalableLL) findViewById(R.id.VideoList);
		
		ytPlayerView = (YouTubePlayerView) findViewById(R.id.youtube_view);
		
		initializeYoutube();
		
		if (!isInEditMode()) {
			final MultipleEventHandler.EventSource es = MainView.get().showProgress();
			try {
				new XMLFetcher<AtomEntry[]>() {
					@Override
					protected AtomEntry[] consumeXmlData(Element root) {
						return Xml.setPropertiesFrom(root, AtomFeed.class).getEntries();
					};
					
					@Override
					protected void onPostExecute(AtomEntry[] result) {
						// Fires the event source from showProgress whether or not a result
						// arrived, so the progress signal completes on a failed parse too.
						es.fireEvent();
						
						if (result != null) {
							Log.d(TAG, ""+result.length);
							items = result;
							for (int i=0; i < items.length ; i++) {
								list.addView(new VideoListItem(i, VideoFrame.this, items[i]));
							}
						}
					}
				}.execute(new URL("http://gdata.youtube.com/feeds/api/playlists/PLLCgRdDzes61u9XtP1vSpHYy3V9Vpw1bY?v=2"), null, "http://gdata.youtube.com/feeds/api/playlists/");
			} catch (Throwable e) {
				// The URL constructor and execute can throw before any background work starts;
				// firing here still completes the progress event.
				es.fireEvent();
				e.printStackTrace();
			}
		}

		setPlayerDisplayType(PlayerDisplayType.StopPlayer);
		
		mBg = new View(getContext());
		mBg.setLayoutParams(new RelativeLayout.LayoutParams(
				RelativeLayout.LayoutParams.MATCH_PARENT, 
				RelativeLayout.LayoutParams.MATCH_PARENT));
		// Index 0 makes the background the first child, so it draws beneath the list and the
		// player.
		addView(mBg, 0);
		super.onFinishInflate();
	}
	
	public void initializeYoutube() {		
		// The context must be a MainActivity, which receives the player's initialization result.
		ytPlayerView.initialize(YOUTUBE_DEVELOPER_KEY, (MainActivity)getContext());
	}
	
	public VideoFrame(Context context, AttributeSet attrs) {
		this(context, attrs, 0);
	}

	public VideoFrame(Context context) {
		this(context, null, 0);
	}
	@Override
	protected void onVisibilityChanged(View changedView, int visibility) {
		super.onVisibilityChanged(changedView, visibility);
		if (visibility == View.VISIBLE) {
			mBg.setBackgroundResource(R.drawable.dvd_frame);
			if (!isNetworkConnected())
				Toast.makeText(getContext(), getResources().getString(R.string.no_internet_connection), Toast.LENGTH_SHORT).show();
		} else {
			mBg.setBackgroundResource(0);
		}
	}
	
	/**
	 * Returns true whenever the ConnectivityManager reports any active network info object.
	 */
	private boolean isNetworkConnected() {
		ConnectivityManager cm = (ConnectivityManager) getContext().getSystemService(Context.CONNECTIVITY_SERVICE);
		if (cm.getActiveNetworkInfo() != null)
			return true;
		return false;
	}
}
