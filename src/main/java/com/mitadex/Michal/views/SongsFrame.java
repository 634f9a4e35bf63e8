/*
 * A TheFrame whose title icon is the songs title drawable, used as the base that SongsLyricsFrame
 * builds on.
 */
package com.mitadex.Michal.views;

import android.content.Context;
import android.util.AttributeSet;

import com.mitadex.Michal.R;

public class SongsFrame extends TheFrame {
	
    public SongsFrame(Context context) {
        this(context, (AttributeSet)null);
    }

    public SongsFrame(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public SongsFrame(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        
    	setTitleIcon(R.drawable.songs_title);
    }
}
