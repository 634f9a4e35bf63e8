/*
 * Holds its element's url and yt:name attributes; the prefixed name matches because parsing
 * ignores namespaces.
 */
package com.mitadex.Michal.data;

import com.mitadex.Michal.Xml;

public class MediaThumbnail {

	@Xml.ML(attr="url")
	protected String url = null;
	@Xml.ML(attr="yt:name")
	protected String ytName = null;

	public String getUrl() {
		return url;
	}

	public String getYtName() {
		return ytName;
	}
}
