/*
 * Shows one RSS item's image per gallery position. The adapter keeps the item array it is given,
 * reports one entry per item, and builds a fresh image view each time a position is asked for.
 * Each image is loaded through the image fetcher, and a progress indicator from the main view is
 * shown only when the image is not yet cached.
 */
package com.mitadex.Michal;

import android.content.Context;
import android.util.Log;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.Gallery;
import android.widget.ImageView;
import android.widget.RelativeLayout;

import com.mitadex.Michal.data.RssItem;
import com.mitadex.Michal.views.MainView;

import java.net.MalformedURLException;

public class RssImageAdapter extends BaseAdapter {
    static final String TAG = "RssImageAdapter";
    private Context ctx;
    RssItem[] items;

    
    public RssImageAdapter(Context ctx, RssItem[] itemss) {
        this.items = itemss;
        this.ctx = ctx;
    }

    public int getCount() {
        // One gallery position per item, so the array must not be null when the gallery asks for
        // its size.
        return items.length;
    }

    /**
     * Returns the position itself rather than the item; callers that need the item must index the
     * array.
     */
    public Object getItem(int position) {
        return position;
    }

    public long getItemId(int position) {
        return position;
    }

    public View getView(int position, View convertView, ViewGroup parent) {
        // convertView is never reused, so every call allocates a new container and image view.
        RelativeLayout grid = new RelativeLayout(ctx);
        ImageView imageView = new ImageView(ctx); 
        imageView.setPadding(2, 2, 2, 2);
        
        Log.d(TAG, (convertView == null ? "!convertView":"+convertView ") + parent.getWidth() + " " + parent.getHeight());
        
        try {
            // The full image URL is used here, unlike the grid adapter, which loads thumbnails.
            String name = items[position].getImageUrl();
            // only show a progress indicator when the image has to be downloaded
            ImageFetcher.setImageTo(name, imageView, ImageFetcher.isInCache(name) ? null : MainView.get().showProgress(), true);
        } catch (MalformedURLException e) {
            e.printStackTrace();
        }
       // The image view fills its container, and FIT_CENTER keeps the aspect ratio inside it.
       Gallery.LayoutParams lp = new Gallery.LayoutParams(Gallery.LayoutParams.FILL_PARENT, Gallery.LayoutParams.FILL_PARENT);
       imageView.setLayoutParams(lp);
       imageView.setScaleType(ImageView.ScaleType.FIT_CENTER);
       grid.addView(imageView);
  
       return grid;
    }
}
