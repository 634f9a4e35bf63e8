package com.mitadex.Michal.views;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;

/**
 * LinearLayout whose children are scaled to the display as they are added, like ScalableSV's.
 */
public class ScalableLL extends LinearLayout {

	public ScalableLL(Context context) {
		this(context, null);
	}

	public ScalableLL(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	@Override
	public void addView(View child, int index, ViewGroup.LayoutParams params) {
		if (!isInEditMode()) MainView.scaleIt(child, params);
		super.addView(child, index, params);
	}
}
