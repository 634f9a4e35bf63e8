/*
 * Holds the media fields of one feed entry, each bound by an Xml.ML annotation to a tag or
 * attribute and exposed through plain getters and setters. Two derived lookups scan the arrays:
 * getYoutubeLink picks a link by its rel and type, and getHqThumbnail picks a thumbnail by name,
 * falling back to the first one.
 */
package com.mitadex.Michal.data;

import com.mitadex.Michal.Xml;

public class AtomEntry {

	@Xml.ML(indirect=true, tag="media:content")
	protected MediaContent[] mediaContents = null;
	@Xml.ML(indirect=true, tag="media:thumbnail")
	protected MediaThumbnail[] mediaThumbnails = null;
	
	@Xml.ML(indirect=true, tag="media:title")
	protected String mediaTitle = null;
	@Xml.ML(indirect=true, tag="yt:videoid")
	protected String ytVideoId = null;
	/**
	 * Taken from the seconds attribute rather than from the tag's text.
	 */
	@Xml.ML(indirect=true, tag="yt:duration", attr="seconds")
	protected Integer duration = null;
	@Xml.ML(indirect=true, tag="media:description")
	protected String description = null;
	@Xml.ML(indirect=true, tag="yt:aspectRatio")
	protected String aspectRatio = null;
	@Xml.ML("link")
	protected AtomLink[] links = null;
	
	public AtomEntry(){}
	
	public String getAspectRatio(){
		return this.aspectRatio;
	}
	
	public void setAspectRatio(String aspectRatio){
		this.aspectRatio = aspectRatio;
	}
	
	public MediaContent[] getMediaContents() {
		return mediaContents;
	}

	public void setMediaContents(MediaContent[] mediaContents) {
		this.mediaContents = mediaContents;
	}

	public MediaThumbnail[] getMediaThumbnails() {
		return mediaThumbnails;
	}

	public void setMediaThumbnails(MediaThumbnail[] mediaThumbnails) {
		this.mediaThumbnails = mediaThumbnails;
	}

	public String getMediaTitle() {
		return mediaTitle;
	}

	public void setMediaTitle(String mediaTitle) {
		this.mediaTitle = mediaTitle;
	}

	public String getYtVideoId() {
		return ytVideoId;
	}

	public void setYtVideoId(String ytVideoId) {
		this.ytVideoId = ytVideoId;
	}

	public Integer getDuration() {
		return duration;
	}

	public void setDuration(Integer duration) {
		this.duration = duration;
	}

	public String getDescription() {
		return description;
	}

	public void setDescription(String description) {
		this.description = description;
	}
	
	/**
	 * Returns the href of the first link whose rel is alternate and whose type is text/html, or
	 * null when links is null or nothing matches; the literal-first equals calls let a null rel or
	 * type simply not match.
	 */
	public String getYoutubeLink(){
		if(this.links!=null){
			for(AtomLink lnk: this.links){
				if("alternate".equals(lnk.getRel())){
					if("text/html".equals(lnk.getType())){
						return lnk.getHref();
					}
				}
			}
		}
		return null;
	}
	
	
	/**
	 * Returns the url of the first thumbnail named hqdefault, matched case-insensitively, else the
	 * first thumbnail's url; returns null when no thumbnail array is set.
	 */
	public String getHqThumbnail(){
		if(this.mediaThumbnails!=null){
			for(MediaThumbnail mt: this.mediaThumbnails){
				if("hqdefault".equalsIgnoreCase(mt.getYtName())){
					return mt.getUrl();
				}
			}
			// no "hqdefault" thumbnail, fall back to the first one
			return this.mediaThumbnails[0].getUrl();
		}
		return null;
	}
}
