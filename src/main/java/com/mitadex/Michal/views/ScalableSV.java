/*
 * A ScrollView that runs each child it receives, together with its layout params, through
 * MainView.scaleIt before adding it, except in the layout editor.
 */
package com.mitadex.Michal.views;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ScrollView;

public class ScalableSV extends ScrollView {
	static final String TAG = "Scalable";
	
    public ScalableSV(Context context) {
        this(context, null);
    }

    public ScalableSV(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public ScalableSV(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
    }
    @Override
    public void addView(View child, int index, ViewGroup.LayoutParams params) {
        // The other addView overloads all end in this one, so scaling covers every child added.
        if(!isInEditMode())MainView.scaleIt(child, params);
    	super.addView(child, index, params);
    }
}
