package com.mitadex.Michal.views;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.Gallery;

import com.mitadex.Michal.RssImageAdapter;
import com.mitadex.Michal.data.RssItem;

import java.lang.ref.WeakReference;

public class FSGallery extends Gallery implements SFrame {

	/**
	 * Holds only the most recently constructed gallery; get() returns null before any is
	 * constructed and once that view is garbage collected.
	 */
	private static WeakReference<FSGallery> viewRef = null;
	public static FSGallery get() {
		return viewRef == null ? null : viewRef.get();
	}

	RssItem[] items;

	/**
	 * Each call replaces the adapter, so the shown images always match the last array passed.
	 */
	public void setRssItems(RssItem[] items){

		this.items = items;
		setAdapter(new RssImageAdapter(getContext(), items));

	}

	public FSGallery(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle );
		viewRef = new WeakReference<FSGallery>(this);
	}

	public FSGallery(Context context, AttributeSet attrs) {
		this(context, attrs, 0);
	}

	public FSGallery(Context context) {
		this(context, null);
	}

}
