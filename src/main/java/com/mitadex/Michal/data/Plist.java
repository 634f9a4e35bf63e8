/*
 * Wraps the dict elements as an array of Dict entries, with a getter and setter.
 */
package com.mitadex.Michal.data;

import com.mitadex.Michal.Xml;

public class Plist {
	
	@Xml.ML(tag="dict", indirect = true)
	protected Dict[] items = null;

	public Dict[] getItems() {
		return items;
	}

	public void setItems(Dict[] item) {
		this.items = item;
	}
	
	
}
