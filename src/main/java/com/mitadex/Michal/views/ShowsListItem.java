/*
 * One row of the shows list: inflates shows_list_item into itself and fills the day, time and
 * location from an Event; ShowsFrame builds one row per fetched event.
 */
package com.mitadex.Michal.views;

import android.content.Context;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.TextView;

import com.mitadex.Michal.R;
import com.mitadex.Michal.Utils;
import com.mitadex.Michal.data.Event;

public class ShowsListItem extends Scalable {

	//
	// Static data
	//
	
	static final String TAG = "ShowsListItem";

	//
	// Data
	//

	TextView showsDay, showsTime, showsWhere;
	View itemContent;
	
	//
	// Methods
	//
	
    public ShowsListItem(Context context) {
    	this(context, (AttributeSet) null);
    }
    public ShowsListItem(Context context, AttributeSet attrs) {
    	this(context, attrs, 0);
    }
    public ShowsListItem(Context context, AttributeSet attrs, int defStyle) {
    	super(context, attrs, defStyle);

    	// Inflated with attachToRoot false and then added explicitly, so the findViewById calls
    	// below find the three text fields inside it.
    	itemContent = (Scalable) LayoutInflater.from(context).inflate(R.layout.shows_list_item, this, false);
		addView(itemContent);

    	showsDay = (TextView) findViewById(R.id.ShowsDay);
    	showsTime = (TextView) findViewById(R.id.ShowsTime);
    	showsWhere = (TextView) findViewById(R.id.ShowsWhere);
    }
	public ShowsListItem(Context ctx, Event ev) {
    	this(ctx, (AttributeSet) null);
    	
    	showsWhere.setText(Utils.replaceChars(ev.getLocation()));
    	
    	// A start time of the form "A B" with exactly one space puts A into the day and B into the
    	// time; any other number of pieces leaves both fields unset.
    	String[] a = ev.getStartTime().split(" ");
    	if (a.length == 2) {
    		showsTime.setText(a[1]);
    		showsDay.setText(a[0]);
    	}
	}
}
