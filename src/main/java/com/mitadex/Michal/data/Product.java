/*
 * Holds the text of its element's first itemName and itemImage children, null when missing.
 */
package com.mitadex.Michal.data;

import com.mitadex.Michal.Xml;

public class Product {

	@Xml.ML("itemName")
	protected String itemName = null;
	@Xml.ML("itemImage")
	protected String itemImage = null;

	public String getItemName() {
		return itemName;
	}

	public String getItemImage() {
		return itemImage;
	}
}
