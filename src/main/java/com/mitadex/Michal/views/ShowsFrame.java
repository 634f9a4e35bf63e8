/*
 * Shows a tour-dates panel with two parts: a blinking buy-tickets button that opens a web page,
 * and a list with one ShowsListItem per event fetched as XML. The constructor sets the title icon
 * and then calls init. init builds the button and starts a Handler loop that swaps the button
 * background. onFinishInflate shows a progress indicator, starts the fetch, and in onPostExecute
 * clears the progress and appends the rows. The progress handle is fired when the fetch returns,
 * even with null, and also if starting the fetch throws.
 */
package com.mitadex.Michal.views;

import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.Handler;
import android.util.AttributeSet;
import android.util.Log;
import android.view.View;
import android.widget.Button;
import android.widget.RelativeLayout;

import com.mitadex.Michal.MichalApp;
import com.mitadex.Michal.MultipleEventHandler;
import com.mitadex.Michal.R;
import com.mitadex.Michal.XMLFetcher;
import com.mitadex.Michal.Xml;
import com.mitadex.Michal.data.Event;
import com.mitadex.Michal.data.Events;

import java.net.URL;

import org.w3c.dom.Element;

public class ShowsFrame extends TheFrame {
	static final String TAG = "ShowsFrame";

    public ShowsFrame(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }
    public ShowsFrame(Context context, AttributeSet attrs, int defStyle) {
    	super(context, attrs, defStyle);

    	MichalApp.logHeap(ShowsFrame.class);

    	setTitleIcon(R.drawable.shows_title);
    	
    	init();
    }
    public ShowsFrame(Context context) {
    	this(context, (AttributeSet) null);
    }
    
    Button mBuyTicketsBtn;
    
    /**
     * Holds 0 or 1 (kept there by the modulo) and picks which of the two button backgrounds is
     * applied next.
     */
    int currButtonImage;
    Handler mButtonHandler;
    
    // Alternates the buy-tickets button background and reschedules itself
    private Runnable switchButtonImages = new Runnable() {
        public void run() {
        	// Trace: from 0 it picks image 1 and moves to 1; the next run picks image 2 and wraps
        	// back to 0, so the two images alternate every 700 ms.
        	int newBg = (currButtonImage == 0) ? R.drawable.bg_shows_android_button1 : R.drawable.bg_shows_android_button2;
        	currButtonImage = (currButtonImage + 1) % 2;
        	
            mBuyTicketsBtn.setBackgroundResource(newBg);
            mButtonHandler.postDelayed(switchButtonImages, 700L);
        }
    };
    
    public void init() {
    	setFrame(R.drawable.shows_frame);
    	
    	mBuyTicketsBtn = new Button(getContext());
    	mBuyTicketsBtn.setBackgroundResource(R.drawable.bg_shows_android_button1);
    	mBuyTicketsBtn.setText(R.string.buy_tickets);
    	// getDimension gives float pixels that the cast truncates, while the margins below use
    	// getDimensionPixelSize, which rounds.
    	int width = (int) getResources().getDimension(R.dimen.buy_tickets_width);
    	int height = (int) getResources().getDimension(R.dimen.buy_tickets_height);
    	RelativeLayout.LayoutParams lp = new RelativeLayout.LayoutParams(width, height);
    	lp.setMargins(
    			getResources().getDimensionPixelSize(R.dimen.buy_tickets_padding_left), 
    			getResources().getDimensionPixelSize(R.dimen.buy_tickets_padding_top), 
    			0, 
    			0);
    	lp.addRule(RelativeLayout.ALIGN_PARENT_LEFT);
    	// The null check keeps a second init call from starting another posting chain, which would
    	// make the button blink twice as often.
    	if (mButtonHandler == null) {
        	mButtonHandler = new Handler();
            mButtonHandler.postDelayed(switchButtonImages, 1000);
    	}
    	
    	mBuyTicketsBtn.setOnClickListener(new OnClickListener(){
			@Override
			public void onClick(View v) {
				mBuyTicketsBtn.setPressed(true);
                Intent browserIntent = new Intent(Intent.ACTION_VIEW, Uri.parse(getResources().getString(R.string.buy_tickets_url)));
                getContext().startActivity(browserIntent);
			}
    	});
    	
    	addView(mBuyTicketsBtn, lp);
    }
    
    ScalableLL list;
    Event[] events;
    
    @Override
	protected void onFinishInflate() {
		super.onFinishInflate();
		// The list is looked up here rather than in the constructor because children declared in
		// the layout exist only once inflation has finished.
		list = (ScalableLL) findViewById(R.id.ShowsList);
		
    	// The layout editor preview has no network and no MainView, so the fetch is skipped there.
    	if (!isInEditMode()) {
    		final MultipleEventHandler.EventSource es = MainView.get().showProgress();
    		try {
				new XMLFetcher<Event[]>() {
					@Override
					protected Event[] consumeXmlData(Element xmlData) {
						// Called by XMLFetcher with the parsed root element; its properties are
						// copied onto an Events object and the array is returned.
						return Xml.setPropertiesFrom(xmlData, Events.class).getEvents();
					}
					@Override
					protected void onPostExecute(Event[] events) {
						// Fired before the null check so the progress indicator clears even when
						// the fetch produced nothing.
						es.fireEvent();
						if (events != null) {
							Log.d(TAG, "" + events.length);
							ShowsFrame.this.events = events;
			    			for (int i = 0; i < ShowsFrame.this.events.length; ++i) {
			    				list.addView(new ShowsListItem(getContext(), events[i]));
			    			}
						}
					}
				}.execute(new URL("http://www.artist-site.example/WebService.asmx/events"), null, "http://www.artist-site.example/WebService.asmx/events");
    		}
    		catch(Throwable ex) {
    			// new URL can throw MalformedURLException, and Throwable also covers anything
    			// execute throws at once; either way the progress indicator is released.
    			es.fireEvent();
    			ex.printStackTrace();
    		}
    	}
	}
    
}
