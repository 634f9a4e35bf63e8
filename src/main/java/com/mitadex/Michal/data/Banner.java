/*
 * Holds the text of the first imageLarge, imageSmall and link child elements; setPropertiesFrom
 * leaves a missing one null.
 */
package com.mitadex.Michal.data;

import com.mitadex.Michal.Xml;

public class Banner {

	@Xml.ML("imageLarge")
	protected String imageLarge = null;
	@Xml.ML("imageSmall")
	protected String imageSmall = null;
	@Xml.ML("link")
	protected String link = null;

	public String getImageLarge() {
		return imageLarge;
	}

	public String getImageSmall() {
		return imageSmall;
	}

	public String getLink() {
		return link;
	}
}
