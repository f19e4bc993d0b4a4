/*
 * Bean for a full news article: id, title, author, body content, image file name, a time and a
 * read count, each with a plain getter and setter.
 */
package com.velnoria.tg.entity;

public class NewsDetail {
	private long id;
	private String title;
	private String author;
	private String content;
	private String image_filename;
	/**
	 * Here the time is a raw long read directly, unlike the beans that wrap their time in OptTime.
	 */
	private long millTime;
	/**
	 * The read count is held as text.
	 */
	private String read_count;

	public long getId() {
		return id;
	}

	public void setId(long id) {
		this.id = id;
	}

	public String getTitle() {
		return title;
	}

	public void setTitle(String title) {
		this.title = title;
	}

	public String getAuthor() {
		return author;
	}

	public void setAuthor(String author) {
		this.author = author;
	}

	public String getContent() {
		return content;
	}

	public void setContent(String content) {
		this.content = content;
	}

	public String getImage_filename() {
		return image_filename;
	}

	public void setImage_filename(String image_filename) {
		this.image_filename = image_filename;
	}

	public long getMillTime() {
		return millTime;
	}

	public void setMillTime(long millTime) {
		this.millTime = millTime;
	}

	public String getRead_count() {
		return read_count;
	}

	public void setRead_count(String read_count) {
		this.read_count = read_count;
	}
}
