/*
 * After inflation, exposes the first child as title and the first child of the second child as
 * text; the layout must nest its views that way or the casts fail.
 */
package com.mitadex.Michal.views;

import android.content.Context;
import android.util.AttributeSet;
import android.view.ViewGroup;
import android.widget.TextView;

public class Lyric extends ScalableLL {

	public TextView title;
	public TextView text;

	public Lyric(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	public Lyric(Context context) {
		this(context, null);
	}

	@Override
	protected void onFinishInflate() {
		super.onFinishInflate();
		title = (TextView) this.getChildAt(0);
		text = (TextView) ((ViewGroup) getChildAt(1)).getChildAt(0);
	}

}
