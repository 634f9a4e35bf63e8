/*
 * A text view that swaps its horizontal gravity between left and right, following a bidi mode that
 * every instance shares. Each constructor captures the original gravity first, and init() then
 * either restores that gravity or flips the side. In the RTL-language mode, setText runs the flip
 * again, but only while the gravity still equals the original.
 */
package com.mitadex.Michal.views;

import android.content.Context;
import android.util.AttributeSet;
import android.view.Gravity;
import android.widget.TextView;

public class GiniTextView extends TextView {
	
	public static void setBidiMode(BidiMode mode) {
		sBidiMode = mode;
	}
	
	public static BidiMode getBidiMode() {
		return sBidiMode;
	}
	
	/**
	 * This is the default mode, so new instances flip their gravity unless setBidiMode is called
	 * before they are constructed.
	 */
	private static BidiMode sBidiMode = BidiMode.ALWAY_SWTICH_GRAVITY_DIRECTION; 
	
	
	public enum BidiMode {
		DO_NOTHING,
		ALWAY_SWTICH_GRAVITY_DIRECTION,
		SWTICH_GRAVITY_DIRECTION_IF_RTL_LANG,
	}
	
	private int mOrigGravity;
	
	@SuppressWarnings("unused")
	public GiniTextView(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
		mOrigGravity = getGravity();
		init();
	}

	@SuppressWarnings("unused")
	public GiniTextView(Context context, AttributeSet attrs) {
		super(context, attrs);
		mOrigGravity = getGravity();
		init();
	}

	public GiniTextView(Context context) {
		super(context);
		mOrigGravity = getGravity();
		init();
	}

	// Restores or mirrors the horizontal gravity according to the bidi mode
	private void init() {
		int gravity = getGravity();
		switch (sBidiMode) {
		case DO_NOTHING:
			if (mOrigGravity != gravity) {
				setGravity(mOrigGravity);
			}
			break;
		case ALWAY_SWTICH_GRAVITY_DIRECTION:
		case SWTICH_GRAVITY_DIRECTION_IF_RTL_LANG:
			boolean doPerform = true;
			if (doPerform && getText() != null) {
				// For example, LEFT|TOP becomes RIGHT|TOP and RIGHT|TOP becomes LEFT|TOP. Gravity
				// with neither side is set again unchanged, and each further call flips the side
				// back.
				if ((gravity & Gravity.LEFT) == Gravity.LEFT) {
					gravity &= ~Gravity.LEFT; // rm left
					gravity |= Gravity.RIGHT; // add right
				} else if ((gravity & Gravity.RIGHT) == Gravity.RIGHT) {
					gravity &= ~Gravity.RIGHT; // rm right
					gravity |= Gravity.LEFT; // add left
				}
				setGravity(gravity);
			}
			break;
		}

	}
	
	public void refreshBidi() {
		init();
	}

	@Override
	public void setText(CharSequence text, TextView.BufferType type) {
		super.setText(text, type);
		// Mirrors only a gravity that is not mirrored yet, so later texts keep the same side.
		if (sBidiMode == BidiMode.SWTICH_GRAVITY_DIRECTION_IF_RTL_LANG && getGravity() == mOrigGravity) {
			init();
		}
	}
}
