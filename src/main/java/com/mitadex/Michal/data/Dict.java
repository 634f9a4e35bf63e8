/*
 * Models one dict element as parallel key and string arrays plus a ytUrl attribute; each named
 * getter looks up its value through getByKey.
 */
package com.mitadex.Michal.data;

import com.mitadex.Michal.Xml;

public class Dict {

	@Xml.ML(attr="ytUrl")
	protected String ytUrl = null;
	@Xml.ML("key")
	protected String[] keys = null;
	@Xml.ML("string")
	protected String[] values = null;
	
	public String getYtUrl() {
		return ytUrl;
	}
	
	public void setYtUrl(String ytUrl) {
		this.ytUrl = ytUrl;
	}
	
	public String[] getKeys() {
		return keys;
	}
	
	public void setKeys(String[] keys) {
		this.keys = keys;
	}
	
	public String[] getValues() {
		return values;
	}
	
	public void setValues(String[] values) {
		this.values = values;
	}

	// keys and values are parallel arrays: values[i] belongs to keys[i]
	private String getByKey(String key){
		// Linear, case-insensitive scan; the first matching key wins, and null means no such key.
		for(int i=0;i<this.keys.length;i++){
			if(key.equalsIgnoreCase(keys[i])){
				return values[i];
			}
		}
		return null;
	}
	
	public String getPreviewURL(){ return getByKey("previewURL");}
	
	public String getLyrics(){ return getByKey("lyrics");}

	public String getSongDuration(){ return getByKey("songDuration");}
	// the duration is given in minutes
	public int getSongDurationSec(){ 
		// Converts minutes to whole seconds by truncation, so "2.5" gives 150 and "3.99" gives
		// 239; a missing key gives 0, while non-numeric text makes Float.parseFloat throw
		// NumberFormatException.
		String s = getSongDuration();
		return (s == null) ? 0 : (int)(Float.parseFloat(s) * 60);
	}

	public String getSongFileName(){ return getByKey("songFileName");}

	public String getTitle(){ return getByKey("title");}
	
}
