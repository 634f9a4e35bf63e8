/*
 * Holds the rel, type and href attributes of the element it is mapped from; Xml.setPropertiesFrom
 * leaves any absent one null.
 */
package com.mitadex.Michal.data;

import com.mitadex.Michal.Xml;

public class AtomLink {

	@Xml.ML(attr="rel")
	protected String rel = null;
	@Xml.ML(attr="type")
	protected String type = null;
	@Xml.ML(attr="href")
	protected String href = null;

	public String getRel() {
		return rel;
	}

	public String getType() {
		return type;
	}

	public String getHref() {
		return href;
	}
}
