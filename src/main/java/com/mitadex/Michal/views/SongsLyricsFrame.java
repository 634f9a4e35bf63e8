/*
 * Pages through song lyrics. addText stores each song's prepared text and title and adds a gray
 * dot to the page indicator; selectSong jumps straight to an index. Horizontal swipes on the lyric
 * text call onNext or onPrev, which fill the flipper's other page and flip to it. texts and titles
 * are parallel lists indexed by currentTextIndex. The busy flag blocks further swipes for 300 ms
 * after each flip. The views are looked up in onFinishInflate, so addText and selectSong need
 * inflation to have finished.
 */
package com.mitadex.Michal.views;

import android.content.Context;
import android.text.Spannable;
import android.text.method.ScrollingMovementMethod;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.mitadex.Michal.MichalApp;
import com.mitadex.Michal.R;

import java.util.ArrayList;

public class SongsLyricsFrame extends SongsFrame {
	/**
	 * Kept parallel with titles: entry i of each belongs to the same song.
	 */
	ArrayList<CharSequence> texts = new ArrayList<CharSequence>();
	ArrayList<CharSequence> titles = new ArrayList<CharSequence>();
	
	/**
	 * Trims each line and prefixes two spaces: "a\n b" becomes "  a\n  b\n". A newline is always
	 * appended, so an empty string gives "  \n".
	 */
	public static CharSequence prepareText(String t) {
		StringBuilder sb = new StringBuilder();
		for (String s: t.split("\n")) {
			sb.append("  ");
			sb.append(s.trim());
			sb.append("\n");
		}
		return sb;
	}
	
	int currentTextIndex = 0;
	
	ScalableVS flipper;
	PageIndicator pageIndicator;
	TextView visTV, invTV, titleTV;
	
    public SongsLyricsFrame(Context context) {
        this(context, (AttributeSet)null);
    }

    public SongsLyricsFrame(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public SongsLyricsFrame(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        
    	// Inflated and added in the constructor so its ids are found by onFinishInflate.
    	Scalable elementContainer = (Scalable) LayoutInflater.from(context).inflate(R.layout.songs_lyrics, this, false);
		addView(elementContainer);
        setClickable(true);
    }
    
    public void selectSong(int ix) {
    	currentTextIndex = ix;
    	// Rewrites the page currently shown, with no flip animation.
    	Lyric lc = (Lyric)flipper.getCurrentView();
    	lc.text.setText(texts.get(ix));
    	lc.text.scrollTo(0, 0);
    	lc.title.setText(titles.get(ix));
    	pageIndicator.select(ix);
    }
    
    public String getTitle(int ix) {
    	return titles.get(ix).toString();
    }
    
    public void addText(String txt, String title) {
    	texts.add(prepareText(txt));
    	titles.add(title);
    	
    	View rb = new View(getContext());
    	LinearLayout.LayoutParams rblp = new LinearLayout.LayoutParams(15, 15);
    	rblp.leftMargin = 2;
    	rblp.rightMargin = 2;
    	rb.setLayoutParams(rblp);
    	MichalApp.logHeap(SongsLyricsFrame.class);
    	rb.setBackgroundResource(R.drawable.page_indicator_gray);
    	pageIndicator.addView(rb);

    	// Only the first added song fills the visible page and selects dot 0 here; later songs
    	// appear only through selectSong or a swipe.
    	if (texts.size() == 1) {
        	visTV.setText(txt);
        	titleTV.setText(title);
        	pageIndicator.select(0);
    	}
    }
    
    @Override
    protected void onFinishInflate() {
    	visTV = (TextView) findViewById(R.id.VisibleTV);
    	invTV = (TextView)findViewById(R.id.InvisibleTV);
    	titleTV = (TextView)findViewById(R.id.TitleTV);
    	pageIndicator = (PageIndicator) findViewById(R.id.PageIndicator);
    	flipper = (ScalableVS) findViewById(R.id.Flipper);
    	
    	// Both text views get the swipe-aware method, so either flipper page can detect swipes
    	// while still scrolling vertically.
    	visTV.setMovementMethod(new MyScrollingMovementMethod());
    	invTV.setMovementMethod(new MyScrollingMovementMethod());
    	
    	// Sample data so the layout editor preview shows two pages.
    	if (isInEditMode()) {
    		addText("xxxxxxxxxxx", "t1");
    		addText("yyyyyyyyyyy", "t2");
    	}
    }
    
    float prevPos, prevY;
    
    private void allowSwype() {
    	postDelayed(new Runnable(){
    		@Override
    		public void run() {
    			// Runs 300 ms after a flip and lets swipes through again.
    			busy = false;
    		}}, 300);
    }
    
    boolean busy = false;
    
    class MyScrollingMovementMethod extends ScrollingMovementMethod {

		@Override
		public boolean onTouchEvent(TextView widget, Spannable buffer,
				MotionEvent event) {
			// While busy, touches only scroll the text, so one long drag cannot flip several
			// pages.
			if (busy)
				/* ignore if few gestures are invoked */
				return super.onTouchEvent(widget, buffer, event);
			
			switch (event.getAction()) {
			case MotionEvent.ACTION_DOWN:
				// The down position is the reference that later MOVE and UP events are measured
				// from.
				prevPos = event.getX();
				prevY = event.getY();
				break;
			case MotionEvent.ACTION_MOVE:
			case MotionEvent.ACTION_UP:
				{
					float newPos = event.getX();
					float dd = newPos - prevPos;
					
					// Threshold of 100 pixels: a down at x=300 moved to x=180 gives dd=-120 and
					// goes to the next song, while moving to x=350 gives 50 and is treated as a
					// scroll. A positive dd, meaning the finger moved right, goes to the previous
					// song.
					if (Math.abs(dd) > 100) {
						if (dd > 0) {
							// At the first or last song this returns false and the event falls
							// through to normal scrolling.
							if (onPrev())
								return true;
						}
						else {
							if (onNext())
								return true;
						}
					}
				}
				break;
			}
			return super.onTouchEvent(widget, buffer, event);
		}
		@Override
		protected boolean left(TextView widget, Spannable buffer) {
			// Returning false from left and right turns off horizontal key scrolling, so only
			// swipes move between songs.
			return false;
		}
		@Override
		protected boolean right(TextView widget, Spannable buffer) {
			return false;
		}
    }
    
    public boolean onNext() {
    	// Moves forward only if another song follows; busy is set before the flip so the gesture
    	// still in progress cannot trigger a second one.
    	if (currentTextIndex < texts.size() - 1) {
    		busy = true;
    		++currentTextIndex;
			// Fills the hidden page before showNext makes it visible, and resets its scroll to the
			// top.
			Lyric l = (Lyric)flipper.getNextView();
			l.text.setText(texts.get(currentTextIndex));
			l.title.setText(titles.get(currentTextIndex));
			l.text.scrollTo(0, 0);
			flipper.showNext();
   			pageIndicator.select(currentTextIndex);
   			allowSwype();
    		return true;
    	}
    	return false;
    }

    public boolean onPrev() {
    	if (currentTextIndex > 0) {
    		busy = true;
    		--currentTextIndex;
			Lyric l = (Lyric)flipper.getNextView();
			l.text.setText(texts.get(currentTextIndex));
			l.title.setText(titles.get(currentTextIndex));
			l.text.scrollTo(0, 0);
			flipper.showPrevious();
   			pageIndicator.select(currentTextIndex);
   			allowSwype();
    		return true;
    	}
    	return false;
    }
    
}
