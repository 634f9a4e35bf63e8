/*
 * Top-level feed object whose only content is the array of entry elements mapped to AtomEntry
 * objects.
 */
package com.mitadex.Michal.data;

import com.mitadex.Michal.Xml;

public class AtomFeed {

	@Xml.ML(tag="entry", indirect = true)
	protected AtomEntry[] entries = null;
	
	public AtomFeed(){}

	public AtomEntry[] getEntries() {
		return entries;
	}

	public void setEntries(AtomEntry[] entries) {
		this.entries = entries;
	}	
	
}
