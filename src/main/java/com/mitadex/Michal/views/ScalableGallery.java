package com.mitadex.Michal.views;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Gallery;

/**
 * Gallery whose children are scaled to the display as they are added. A Gallery adds its
 * children in layout, not through addView.
 */
public class ScalableGallery extends Gallery {

	public ScalableGallery(Context context) {
		this(context, null);
	}

	public ScalableGallery(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	@Override
	protected boolean addViewInLayout(View child, int index, ViewGroup.LayoutParams params, boolean preventRequestLayout) {
		if (!isInEditMode()) MainView.scaleIt(child, params);
		return super.addViewInLayout(child, index, params, preventRequestLayout);
	}
}
