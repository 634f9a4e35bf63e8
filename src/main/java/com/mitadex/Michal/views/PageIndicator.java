/*
 * Row of dots for the current page: select(ix) gives child ix the white background and each other
 * child the gray one, so an ix outside the child range leaves all of them gray.
 */
package com.mitadex.Michal.views;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;

import com.mitadex.Michal.R;

public class PageIndicator extends ScalableLL {
	public void select(int ix){
		for (int i=0; i< getChildCount(); ++i){
			View child = getChildAt(i);
			child.setBackgroundResource(i==ix?R.drawable.page_indicator_white:R.drawable.page_indicator_gray);
		}
	}
	public PageIndicator(Context context) {
		this(context,null);
	}
	public PageIndicator(Context context, AttributeSet attrs) {
		super(context, attrs);
	}
}
