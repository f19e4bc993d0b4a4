/*
 * Bean for one news advert: a link url and an image file name, both text, with plain getters and
 * setters.
 */
package com.velnoria.tg.entity;

public class NewsAds {
	private String url;
	private String image_filename;

	public String getUrl() {
		return url;
	}

	public void setUrl(String url) {
		this.url = url;
	}

	public String getImage_filename() {
		return image_filename;
	}

	public void setImage_filename(String image_filename) {
		this.image_filename = image_filename;
	}
}
