/*
 * One row in a song list, tied to a Dict song and a Player. Tapping the row highlights it orange,
 * then selects the same index in SongsLyricsFrame, shows that frame, logs an analytics event and
 * clears the highlight. The play button starts the song at the row's index, which is its position
 * among its parent's children, so row order is what maps a row to a song. setPlaying marks this
 * row as playing and resets every sibling. onVisibilityChanged removes and restores the button
 * drawables as the row is hidden and shown.
 */
package com.mitadex.Michal.views;

import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.google.analytics.tracking.android.EasyTracker;
import com.mitadex.Michal.MichalApp;
import com.mitadex.Michal.R;
import com.mitadex.Michal.data.Dict;

import java.net.URLEncoder;

/**
 * Represents song item in the list.
 * Every song item is connected to song Dict item.
 * Every song item has player for that item. 
 */
public class SongListItem extends Scalable {

	//
	// Static data
	//
	
	static final String TAG = "SongListItem";

	//
	// Data
	//

	View backView, facebookBtn, itemContent;
	View playSongBtn;
    TextView songTitleView;

	private Player player;
	private Dict song;

	/**
	 * Remembers the current button state so _setPlaying swaps drawables only when the state
	 * actually changes.
	 */
	boolean _isPlaying = false;
	
	//
	// Methods
	//
	
	void openLyrics() {
		
		// Posted so the work runs after the click handler that set the orange highlight has
		// returned.
		post(new Runnable() {
			public void run() {
				MainView mv = MainView.get();
				SongsLyricsFrame slf = (SongsLyricsFrame)mv.findViewById(R.id.SongsLyricsFrame);
				// The same index drives both the lyrics selection and the analytics value below.
				int i = getSongIndex();
				slf.selectSong(i);
				mv.showFrame(slf);
				
				EasyTracker.getTracker().trackEvent(
						getResources().getString(R.string.songs), 
						getResources().getString(R.string.chosen_song), 
						slf.getTitle(i), 
						(long)i
						);
				
				// Clears the orange highlight that the backView click listener set.
				backView.setBackgroundColor(getResources().getColor(android.R.color.transparent));
			}});
	}
	
    public SongListItem(Context context) {
    	this(context, (AttributeSet) null);
    }
    public SongListItem(Context context, AttributeSet attrs) {
    	this(context, attrs, 0);
    }
    public SongListItem(Context context, AttributeSet attrs, int defStyle) {
    	super(context, attrs, defStyle);

    	MichalApp.logHeap(SongListItem.class);

    	setBackgroundResource(R.drawable.li_background);
    	setClickable(true);
    	
		// Fixed height of 50 pixels; the width wraps the content.
		ViewGroup.LayoutParams lp = new ViewGroup.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, 50);
		this.setLayoutParams(lp);
		
    	// The cast requires the root of song_list_item to be a Scalable; otherwise construction
    	// fails.
    	itemContent = (Scalable) LayoutInflater.from(context).inflate(R.layout.song_list_item, this, false);
		addView(itemContent);

		songTitleView = (TextView) itemContent.findViewById(R.id.SongTitle);

		backView = itemContent.findViewById(R.id.backView);
		backView.setOnClickListener(new OnClickListener(){
			@SuppressWarnings("deprecation")
			@Override
			public void onClick(View arg0) {
				backView.setBackgroundColor(getResources().getColor(R.color.orange));
				openLyrics();
			}}
		);
		
		playSongBtn = itemContent.findViewById(R.id.SliPlayButton);
		playSongBtn.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View arg0) {
				// player is set only by the (Player, Dict) constructor, so rows built with the
				// other constructors have none to call here.
				player.startSong(getSongIndex());
			}
		});
		
		facebookBtn = itemContent.findViewById(R.id.SliFacebookButton);
		facebookBtn.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View arg0) {
				shareWithFacebook();
			}
		});
    }
    
    void shareWithFacebook() {
    	String status = String.format(
    			getContext().getString(R.string.facebook_status), song.getTitle()
    			);
    	try {
    	Intent it = new Intent(Intent.ACTION_SEND);
    	// Targets one app by package; if it is not installed, startActivity throws and the catch
    	// falls back to the web sharer.
    	it.setPackage("com.facebook.katana");
    	it.setType("text/plain");
    	it.putExtra(Intent.EXTRA_SUBJECT, status);
    	it.putExtra(Intent.EXTRA_TEXT, status + " http://www.artist-site.example/");
    	getContext().startActivity(it);
    	}catch(Throwable ex) {
    		// Facebook app not available, fall back to the web sharer
    		Intent it = new Intent();
    		// The web fallback passes the status text URL-encoded as the t query parameter.
    		it.setData(Uri.parse("http://m.facebook.com/sharer.php?u=http://www.artist-site.example&t="+URLEncoder.encode(status)));
    		it.setAction(Intent.ACTION_VIEW);
    		getContext().startActivity(it);
    	}
    }
    
	int getSongIndex() {
		// Requires the row to be attached to a ViewGroup; a detached row has a null parent here,
		// and a row missing from its parent gives -1.
		return ((ViewGroup)getParent()).indexOfChild(this);
	}
	
	public SongListItem(Player p, Dict song) {
		this(p.getContext());
		
		player = p;
		this.song = song;
		
    	// Only the title is shown from the song; the Dict itself is kept for the share text.
    	setSong(song);
	}
	
	public void setSong(Dict song) {
		this.songTitleView.setText(song.getTitle());
	}
	
	/**
	 * Keeps at most one row marked as playing. Every sibling is cast to SongListItem, so the
	 * parent must hold only such rows.
	 */
	public void setPlaying(boolean f) {
		_setPlaying(f);
		if (f) {
			ViewGroup vg = (ViewGroup)this.getParent();
			for (int i = 0; i < vg.getChildCount(); ++i) {
				SongListItem sli = (SongListItem)vg.getChildAt(i);
				if (sli != this)
					sli._setPlaying(false);
			}
		}
	}
	
	private void _setPlaying(boolean f) {
		if (_isPlaying != f) {
			MichalApp.logHeap(SongListItem.class);
			// Clears the background first so the old drawable is detached before the new one is
			// set.
			playSongBtn.setBackgroundResource(0);
			playSongBtn.setBackgroundResource(f ? R.drawable.song_stop_btn : R.drawable.song_play_btn);
			_isPlaying = f;
		}
		// Applied on every call, even when the state did not change, so a playing row is never
		// clickable itself.
		setClickable(!f);
	}
    @Override
	protected void onVisibilityChanged(View changedView, int visibility) {
    	super.onVisibilityChanged(changedView, visibility);
    	// Hidden rows hold no button or stroke drawables; they are set again each time the row
    	// becomes visible.
    	if (visibility == View.VISIBLE) {
    		findViewById(R.id.SliPlayButton).setBackgroundResource(R.drawable.song_play_btn);
    		findViewById(R.id.SliFacebookButton).setBackgroundResource(R.drawable.heart_btn);
    		findViewById(R.id.strokeView).setBackgroundResource(R.drawable.stroke);
    	}
    	else {
    		findViewById(R.id.SliPlayButton).setBackgroundResource(0);
    		findViewById(R.id.SliFacebookButton).setBackgroundResource(0);
    		findViewById(R.id.strokeView).setBackgroundResource(0);
    	}
    }
}
