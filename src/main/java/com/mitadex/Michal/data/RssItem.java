/*
 * Takes the url of the first direct media:content and media:thumbnail children that have one;
 * prefixed tag names match whole.
 */
package com.mitadex.Michal.data;

import com.mitadex.Michal.Xml;

public class RssItem {

	@Xml.ML(tag="media:content", attr="url")
	protected String imageUrl = null;
	@Xml.ML(tag="media:thumbnail", attr="url")
	protected String thumbUrl = null;

	public String getImageUrl() {
		return imageUrl;
	}

	public String getThumbUrl() {
		return thumbUrl;
	}
}
