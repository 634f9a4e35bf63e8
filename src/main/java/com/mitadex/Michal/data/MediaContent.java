/*
 * Holds the url attribute of the element it is mapped from, or null when absent.
 */
package com.mitadex.Michal.data;

import com.mitadex.Michal.Xml;

public class MediaContent {

	@Xml.ML(attr="url")
	protected String url = null;
}
