/*
 * Holds the text of its element's first location and startTime children; a missing one stays null.
 */
package com.mitadex.Michal.data;

import com.mitadex.Michal.Xml;

public class Event {

	@Xml.ML("location")
	protected String location = null;
	@Xml.ML("startTime")
	protected String startTime = null;

	public String getLocation() {
		return location;
	}

	public String getStartTime() {
		return startTime;
	}
}
