/*
 * Collects every product element at any depth, in document order, as Products.
 */
package com.mitadex.Michal.data;

import com.mitadex.Michal.Xml;

public class Products {

	@Xml.ML(tag="product", indirect=true)
	protected Product[] products = null;

	public Product[] getProducts() {
		return products;
	}
}
