/*
 * Wraps the item elements as an array of RssItem objects, with a getter and setter.
 */
package com.mitadex.Michal.data;

import com.mitadex.Michal.Xml;

public class Rss {
	
	@Xml.ML(tag="item", indirect = true)
	protected RssItem[] items = null;

	public RssItem[] getItems() {
		return items;
	}

	public void setItems(RssItem[] items) {
		this.items = items;
	}
	
	
}
