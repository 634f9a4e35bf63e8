/*
 * Base frame view: a background frame image plus a 216×65 pixel title icon pinned 53 pixels from
 * the top and 30 from the right. Subclasses change them with setFrame and setTitleIcon. Both
 * backgrounds are applied when the frame is shown and cleared to 0 when it is hidden.
 */
package com.mitadex.Michal.views;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.widget.RelativeLayout;

import com.mitadex.Michal.R;

public class TheFrame extends Scalable implements SFrame {
	
    public TheFrame(Context context) {
        this(context, (AttributeSet)null, 0);
    }

    public TheFrame(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public TheFrame(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);

        icon = new View(getContext());
    	RelativeLayout.LayoutParams lp = new RelativeLayout.LayoutParams(216, 65);
    	lp.addRule(RelativeLayout.ALIGN_PARENT_TOP);
    	lp.addRule(RelativeLayout.ALIGN_PARENT_RIGHT);
    	lp.topMargin = 53;
    	lp.rightMargin = 30;
    	icon.setLayoutParams(lp);
    	addView(icon);

    	mFrameImage = R.drawable.frame;
    	setBackgroundResource(mFrameImage);
    }
    
    int mFrameImage;
    
    public void setFrame(int id) {
    	mFrameImage = id;
    	setBackgroundResource(mFrameImage);
    }
    
    int mIconBgId;
    View icon = null;
    
    public void setTitleIcon(int id) {
    	// Only stored; the icon receives it on the next change to VISIBLE, so subclasses can call
    	// this from their constructors.
    	mIconBgId = id;
	}
    
    @Override
    protected void onVisibilityChanged(View changedView, int visibility) {
    	super.onVisibilityChanged(changedView, visibility);
    	if (visibility == VISIBLE) {
    		setBackgroundResource(mFrameImage);
    		icon.setBackgroundResource(mIconBgId);
    	}
    	else {
    		// Resource 0 removes both backgrounds while the frame is hidden; the VISIBLE branch
    		// puts them back.
    		setBackgroundResource(0);
    		icon.setBackgroundResource(0);
    	}
    }
}
