package com.mitadex.Michal.views;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.view.ViewGroup;
import android.widget.RelativeLayout;

/**
 * RelativeLayout laid out for the 480x800 reference screen: each child is scaled to the display
 * as it is added. It also tells MainView what becomes of the music player while it is shown.
 */
public class Scalable extends RelativeLayout {
	static final String TAG = "Scalable";

	public enum PlayerDisplayType { MusicPlayer, StopPlayer, HidePlayer }

	private PlayerDisplayType playerDisplayType = PlayerDisplayType.MusicPlayer;

	public Scalable(Context context) {
		this(context, null);
	}

	public Scalable(Context context, AttributeSet attrs) {
		this(context, attrs, 0);
	}

	public Scalable(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
	}

	public PlayerDisplayType getPlayerDisplayType() {
		return playerDisplayType;
	}

	public void setPlayerDisplayType(PlayerDisplayType playerDisplayType) {
		this.playerDisplayType = playerDisplayType;
	}

	@Override
	public void addView(View child, int index, ViewGroup.LayoutParams params) {
		if (!isInEditMode()) MainView.scaleIt(child, params);
		super.addView(child, index, params);
	}
}
