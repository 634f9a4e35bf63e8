/*
 * Collects every event element at any depth, in document order; none leaves null.
 */
package com.mitadex.Michal.data;

import com.mitadex.Michal.Xml;

public class Events {

	@Xml.ML(tag="event", indirect=true)
	protected Event[] events = null;

	public Event[] getEvents() {
		return events;
	}
}
