/*
 * Displays one playlist entry as a clickable row with its title, its 1-based number and its
 * formatted duration. The three-argument constructor loads the colours, inflates the row layout
 * and sets up the click listener. The row-building constructor then stores the frame, index and
 * entry and fills the text. select and _setPlaying together keep at most one highlighted row among
 * siblings built this way. The playing row is also made unclickable, so it cannot be picked again.
 */
package com.mitadex.Michal.views;

import android.content.Context;
import android.content.res.Resources;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.mitadex.Michal.MichalApp;
import com.mitadex.Michal.R;
import com.mitadex.Michal.Utils;
import com.mitadex.Michal.data.AtomEntry;

/**
 * A list row for one AtomEntry. A click calls frame.select(ix), so only rows built with the
 * VideoFrame constructor have a frame to call.
 */
public class VideoListItem extends Scalable {

	static final String TAG = "VideoListItem";

	private AtomEntry video;
	private VideoFrame frame;

	TextView songTitleView;
	TextView songDurationView;
	TextView songIndexView;

	boolean _isPlaying = false;
	private int ix;

	int highlightedNumberColor;
	int textColor;
	int highlightedTextColor;
	View itemContent;

	public VideoListItem(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
		
		Resources res = getResources();
		highlightedNumberColor = res.getColor(R.color.VideoNumberColor);
		textColor = res.getColor(R.color.SongListTextColor);
		highlightedTextColor = res.getColor(R.color.HighlightedTextColor);
		
		MichalApp.logHeap(VideoListItem.class);

		
		
		setBackgroundResource(R.drawable.li_background);
		setClickable(true);
		
		ViewGroup.LayoutParams lp = new ViewGroup.LayoutParams(
				ViewGroup.LayoutParams.WRAP_CONTENT, 50);
		setLayoutParams(lp);
		
		// Inflating with attachToRoot false and then calling addView keeps the layout's own
		// params. The layout root must be a Scalable for the cast to succeed.
		itemContent = (Scalable) LayoutInflater.from(context).inflate(R.layout.video_list_item, this, false);
		addView(itemContent);

		songTitleView = (TextView) itemContent.findViewById(R.id.SongTitle);
		songDurationView = (TextView) itemContent.findViewById(R.id.SongDuration);
		songIndexView = (TextView) itemContent.findViewById(R.id.SongNumber);

		setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				frame.select(ix);
			}
		});
	}

	int getSongIndex() {
		// Position among the parent's children; calling it needs a parent ViewGroup.
		return ((ViewGroup)getParent()).indexOfChild(this); 
	}
	
	public VideoListItem(Context context, AttributeSet attrs) {
		this(context, attrs, 0);
	}

	public VideoListItem(int ix, VideoFrame frame, AtomEntry video) {
		this(frame.getContext(), null, 0);
		this.frame = frame;
		this.ix = ix;
		this.video = video;
		songTitleView.setText(video.getMediaTitle());
		// Index 0 shows ".1", index 4 shows ".5".
		songIndexView.setText("."+(ix+1));
		songDurationView.setText(Utils.sec2string(video.getDuration().intValue()));
	}

	public VideoListItem(Context context) {
		this(context, null, 0);
	}
	
	public void select(boolean playing) {
		_setPlaying(playing);
		if (playing) {
			// deactivate other items
			ViewGroup vg = (ViewGroup) getParent();
			for (int i = 0; i < vg.getChildCount(); i++) {
				// Every child of the parent must be a VideoListItem, or this cast fails.
				VideoListItem vli = (VideoListItem) vg.getChildAt(i);
				if (vli != this) vli._setPlaying(false);
			}
		}
	}

	
	private void _setPlaying(boolean playing) {
		// Colours change only on a real state change, so repeated calls do nothing to the views.
		if (_isPlaying != playing) {
			if (playing) {
				MichalApp.logHeap(VideoListItem.class);
				songIndexView.setTextColor(highlightedNumberColor);
				songIndexView.setBackgroundResource(R.drawable.dvd_highlight);

				songDurationView.setTextColor(highlightedTextColor);
				songTitleView.setTextColor(highlightedTextColor);
			
			} else {
				songIndexView.setTextColor(textColor);
				// A transparent colour replaces the highlight drawable set when playing.
				songIndexView.setBackgroundColor(0);

				songDurationView.setTextColor(textColor);
				songTitleView.setTextColor(textColor);
			}
			
			_isPlaying = playing;
		}
		// Runs even when the state is unchanged, keeping the playing row unclickable.
		setClickable(!playing);
	}
	
}
