/*
 * A row in the product list showing a product's name and picture, with a call button that dials a
 * fixed number and a buy button that opens a fixed shop page. The picture is fetched through
 * Picasso only when the row turns visible and has no image yet, and it is hidden whenever the row
 * is not visible.
 */
package com.mitadex.Michal.views;

import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.net.Uri;
import android.util.AttributeSet;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.mitadex.Michal.R;
import com.mitadex.Michal.data.Product;
import com.squareup.picasso.Picasso;

import java.net.MalformedURLException;
import java.net.URL;

public class ProductListItem extends Scalable {
	static final String TAG = "ProductListItem";
	Bitmap b;
	URL imageUrl;
	View itemContent;
	ImageView picture;
	TextView productTitle;
	
    public ProductListItem(Context context) {
        this(context, (AttributeSet) null);
    }

    public ProductListItem(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public ProductListItem(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        
        // Inflated without attaching, then added, so findViewById below finds its children.
        itemContent =  (Scalable)LayoutInflater.from(context)
	            .inflate(R.layout.product_list_item, this, false);
		addView(itemContent);
		
		picture = (ImageView) findViewById(R.id.ProductPicture);
		productTitle = (TextView) findViewById(R.id.ProductTitle);
		
		findViewById(R.id.CallBtn).setOnClickListener(new OnClickListener() {
			public void onClick(View v) {
				Intent it = new Intent();
				// ACTION_CALL places the call directly rather than opening the dialer.
				it.setAction(android.content.Intent.ACTION_CALL);
				it.setData(Uri.parse("tel:+15555550123"));
				getContext().startActivity(it);
			}
		});
		findViewById(R.id.BuyBtn).setOnClickListener(new OnClickListener() {
			public void onClick(View v) {
				Intent it = new Intent();
				it.setAction(android.content.Intent.ACTION_VIEW);
				it.setData(Uri.parse("http://www.store.example/mobile/loader/selector/mobile?shop"));
				getContext().startActivity(it);
			}
		});
		

    }
    /**
     * A malformed image URL leaves imageUrl null, so the row simply shows no picture.
     */
    public ProductListItem(Context ctx, Product prod) {
		this(ctx);
		productTitle.setText(SongsLyricsFrame.prepareText(prod.getItemName()));
		try {
			imageUrl = new URL(prod.getItemImage());
		} catch (MalformedURLException e) {
			e.printStackTrace();
		}
		
	}
	
	@Override
	protected void onVisibilityChanged(View changedView, int visibility) {
		super.onVisibilityChanged(changedView, visibility);
		if (visibility == VISIBLE) {
			if (imageUrl != null) {
				Log.d(TAG, imageUrl.toString());
				// The drawable check keeps a row from fetching its picture again each time it is
				// shown; Picasso scales it to 200 by 200.
				if (picture.getDrawable() == null) {
					Picasso.with(this.getContext())
						.load(imageUrl.toString())
						.resize(200,200)
						.into(picture);
				}
			}
			picture.setVisibility(View.VISIBLE);
			
		} else {
			picture.setVisibility(View.GONE);
		}
	}

	}
