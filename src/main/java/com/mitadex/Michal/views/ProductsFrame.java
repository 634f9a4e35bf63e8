/*
 * A frame listing shop products: once inflated, it shows a progress indicator, fetches a product
 * XML feed, maps it to Product objects and adds one ProductListItem per product to the list. The
 * event from showProgress is fired once the results arrive or when the fetch cannot be set up.
 */
package com.mitadex.Michal.views;

import android.content.Context;
import android.util.AttributeSet;
import android.util.Log;
import android.view.View;

import com.mitadex.Michal.MultipleEventHandler;
import com.mitadex.Michal.R;
import com.mitadex.Michal.XMLFetcher;
import com.mitadex.Michal.Xml;
import com.mitadex.Michal.data.Product;
import com.mitadex.Michal.data.Products;

import java.net.URL;

import org.w3c.dom.Element;

public class ProductsFrame extends TheFrame {

	static final String TAG = "ProductsFrame";
	ScalableLL list;
	Product[] products;
	
	public ProductsFrame(Context context) {
		this(context, null);
	}

	public ProductsFrame(Context context, AttributeSet attrs) {
		this(context, attrs, 0);
	}

	public ProductsFrame(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
		this.setTitleIcon(R.drawable.products);
	}
	
	void loadProducts() {

	}
	
	@Override
	protected void onVisibilityChanged(View changedView, int visibility) {
		super.onVisibilityChanged(changedView, visibility);
	}
	
	protected void onFinishInflate() {
		super.onFinishInflate();
		list = (ScalableLL) findViewById(R.id.ProductsList);
		
		if(!isInEditMode()) {
			// Fired in onPostExecute whether or not the result is null, or in the catch below if
			// setup throws.
			final MultipleEventHandler.EventSource es = MainView.get().showProgress();
			 try {
				 new XMLFetcher<Product[]>() {
					 	
					 	@Override
						protected Product[] consumeXmlData(Element rootNode) {
							// Maps the feed's root element onto a Products object and returns its
							// product array.
							return Xml.setPropertiesFrom(rootNode, Products.class).getProducts();
						}
					 
						 @Override
						 protected void onPostExecute(Product[] result) {
							 es.fireEvent();
							 // A null result adds nothing, so the list stays empty.
							 if (result != null) {
								 Log.d(ProductsFrame.TAG, ""+result.length);
								 products = result;
								 for(int i = 0; i < products.length; i++) {
									 list.addView(new ProductListItem(getContext(), result[i]));
								 }
								 
								 return;
							 }
						 }
					 }.execute(new URL("http://www.store.example/shop/xml"), null, "http://www.store.example/shop/xml");
				 
			 } catch (Throwable t) {
				 es.fireEvent();
				 t.printStackTrace();
			 }
		}
	}


}
