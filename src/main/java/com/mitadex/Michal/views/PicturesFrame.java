/*
 * Pictures screen: the constructor adds a gallery at a fixed spot in reference units, shows
 * MainView's progress bar and fetches RSS XML in the background. When the fetch finishes, it
 * releases the progress source, passes the items to the full-screen gallery and a 2x2 adapter, and
 * a click opens the full-screen gallery at the clicked item.
 */
package com.mitadex.Michal.views;

import android.content.Context;
import android.util.AttributeSet;
import android.util.Log;
import android.view.View;
import android.widget.AdapterView;
import android.widget.Gallery;
import android.widget.RelativeLayout;

import com.mitadex.Michal.MultipleEventHandler;
import com.mitadex.Michal.R;
import com.mitadex.Michal.RssImageAdapter2x2;
import com.mitadex.Michal.XMLFetcher;
import com.mitadex.Michal.Xml;
import com.mitadex.Michal.data.Rss;
import com.mitadex.Michal.data.RssItem;

import java.net.URL;

import org.w3c.dom.Element;

public class PicturesFrame extends TheFrame{
	public PicturesFrame(Context context) {this(context, null,0);	}
	public PicturesFrame(Context context, AttributeSet attrs) { this(context,attrs,0); }
	Gallery gal;
	public PicturesFrame(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
		setTitleIcon(R.drawable.pictures);
		gal = new ScalableGallery(context);
		RelativeLayout.LayoutParams lp = new RelativeLayout.LayoutParams(403,520);
		lp.addRule(RelativeLayout.ALIGN_PARENT_LEFT);
		lp.addRule(RelativeLayout.ALIGN_PARENT_TOP);
		lp.leftMargin = 32; lp.topMargin = 140;
		gal.setLayoutParams(lp);
		addView(gal);
		// Needs a MainView that has already been constructed, because this uses MainView.get().
		final MultipleEventHandler.EventSource es = MainView.get().showProgress();

		try {
			new XMLFetcher<RssItem[]>(){
				@Override protected RssItem[] consumeXmlData(Element root) {
					return Xml.
							setPropertiesFrom(root, Rss.class).
							getItems();
				}

				@Override protected void onPostExecute(RssItem[] result) {
					// The progress source is released first, so a null result still releases it.
					es.fireEvent();
					if (result==null) return;
					Log.d("Scalable","resultLen "+result.length);
					FSGallery.get().setRssItems(result);
					final RssImageAdapter2x2 adapter = new RssImageAdapter2x2(getContext(),result);
					gal.setAdapter(adapter);
					gal.setOnItemClickListener(new AdapterView.OnItemClickListener(){
						@Override
						public void onItemClick(AdapterView<?> parent,
								View view, int position, long id) {
							RssItem clc = adapter.getClickedItem();
							Log.d("Scalable","clc "+clc.getImageUrl());
							// Opens at the index the adapter reports for the click, not at the
							// gallery's position argument.
							MainView.get().showFSGallery(adapter.getClickedItemIndex());
						}
					});
				}
			}.execute(new URL("http://www.artist-site.example/WebService.asmx/gallery"),null, "http://www.artist-site.example/androidApp");
			} 
		catch (Throwable x) {
			// If the fetch setup throws, the progress source is still released.
			es.fireEvent();
			x.printStackTrace(); }
		}
}
