/*
 * Lays RSS thumbnails out as pages of up to four, one page per adapter position, arranged in a 2x2
 * grid. The page count is fixed in the constructor from the item count. Each page view places four
 * half-size cells in the corners of the parent and loads thumbnails through the image fetcher. A
 * touch on a thumbnail records its item index, which the click accessors then return.
 */
package com.mitadex.Michal;

import android.content.Context;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.RelativeLayout;

import com.mitadex.Michal.data.RssItem;
import com.mitadex.Michal.views.MainView;
import com.mitadex.Michal.views.Scalable;

import java.net.MalformedURLException;

public class RssImageAdapter2x2 extends BaseAdapter {
    static final String TAG = "RssImageAdapter";
    private Context ctx;
    RssItem[] items;
    /**
     * Ceiling of items.length / 4, worked out once, so the array must not change size later.
     */
    int nPages;
    /**
     * Item index of the last touched thumbnail; -1 until the first touch.
     */
    private int lastCliched = -1;

    public RssImageAdapter2x2(Context ctx, RssItem[] itemss) {
        this.items = itemss;
        this.ctx = ctx;
        // Example: 10 items gives 10/4 = 2, and 8 < 10, so one more page is added for 3 pages.
        this.nPages = items.length/4;
        if (nPages*4 < items.length)
            ++nPages;
    }

    public int getCount() {
        return nPages;
    }

    public Object getItem(int position) {
        return position;
    }

    public long getItemId(int position) {
        return position;
    }

    /**
     * Only valid after a thumbnail has been touched; while the index is still -1 the array access
     * throws.
     */
    public RssItem getClickedItem() {
        return items[lastCliched];
    }
    
    public int getClickedItemIndex() {
    	return lastCliched;
    }
    
    public View getView(int position, View convertView, ViewGroup parent) {
        // Page 2 starts at item 8 and covers items 8 to 11.
        int base = position*4;
        RelativeLayout grid = new RelativeLayout(ctx);

        // Each cell is half the parent's current size, so a parent not yet laid out yields
        // zero-sized cells.
        final int dx = parent.getWidth()/2;
        final int dy = parent.getHeight()/2;
        // The last page may be partial: with 10 items, page 2 only builds cells for k = 0 and 1.
        for(int k=0; k<4 && (k+base < items.length); ++k) {
	        Scalable cell = new Scalable(ctx);
	        RelativeLayout.LayoutParams lp = new RelativeLayout.LayoutParams(
	        		dx, dy);
	        lp.width = dx;
	        lp.height = dy;
	        // k maps to corners: 0 top-left, 1 top-right, 2 bottom-left, 3 bottom-right.
	        lp.addRule((k<2) ? RelativeLayout.ALIGN_PARENT_TOP : 
	        	           RelativeLayout.ALIGN_PARENT_BOTTOM);
	        lp.addRule((k==0 || k==2) ? RelativeLayout.ALIGN_PARENT_LEFT : 
	        	           RelativeLayout.ALIGN_PARENT_RIGHT);
	        cell.setLayoutParams(lp); 
	        grid.addView(cell);
	        
	        final int pos = base+k;
			ImageView imageView = new ImageView(ctx) {
	        	public boolean onTouchEvent(MotionEvent event) {
	        		// Any touch event, not just a completed click, updates the recorded index
	        		// before normal handling runs.
	        		lastCliched = pos;
	        		return super.onTouchEvent(event);
	        	};
	        }; 
	        try {
	            String name = items[pos].getThumbUrl();
	            // only show a progress indicator when the image has to be downloaded
	            ImageFetcher.setImageTo(name, imageView, ImageFetcher.isInCache(name) ? null : MainView.get().showProgress(), true);
	            RelativeLayout.LayoutParams ilp = new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.FILL_PARENT, 
	    		   RelativeLayout.LayoutParams.FILL_PARENT);
	            imageView.setLayoutParams(ilp);
	            // FIT_XY stretches the thumbnail to fill the padded cell, ignoring its aspect
	            // ratio.
	            imageView.setScaleType(ImageView.ScaleType.FIT_XY);
	            imageView.setPadding(4, 4, 4, 4);
	            cell.addView(imageView);
	        } catch (MalformedURLException e) {
	            e.printStackTrace();
	        }
		}
       return grid;
    }
}
