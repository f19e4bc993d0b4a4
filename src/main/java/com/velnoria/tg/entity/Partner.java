/*
 * Bean for one partner entry: a link url plus name, description and image file name, all text,
 * read and written through plain getters and setters with no checks or derived values.
 */
package com.velnoria.tg.entity;

public class Partner {
	private String url;
	private String pa_name;
	private String pa_description;
	private String pa_image_filename;

	public String getUrl() {
		return url;
	}

	public void setUrl(String url) {
		this.url = url;
	}

	public String getPa_name() {
		return pa_name;
	}

	public void setPa_name(String pa_name) {
		this.pa_name = pa_name;
	}

	public String getPa_description() {
		return pa_description;
	}

	public void setPa_description(String pa_description) {
		this.pa_description = pa_description;
	}

	public String getPa_image_filename() {
		return pa_image_filename;
	}

	public void setPa_image_filename(String pa_image_filename) {
		this.pa_image_filename = pa_image_filename;
	}
}
