/*
 * Wraps the item elements as an array of Banner objects, with a getter and setter.
 */
package com.mitadex.Michal.data;

import com.mitadex.Michal.Xml;

public class Banners {

	@Xml.ML(tag="item", indirect=true)
	private Banner[] banners = null;

	public Banner[] getBanners() {
		return banners;
	}

	public void setBanners(Banner[] banners) {
		this.banners = banners;
	}
	
	
	
}
