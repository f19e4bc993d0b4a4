/*
 * Bean for a news item: id, title, content, a read count kept as text, and a time wrapped in
 * OptTime, with getters and setters only.
 */
package com.velnoria.tg.entity;

public class NewsUndefined {
	private long id;
	private String title;
	private String content;
	private String read_count;
	/**
	 * A null OptTime means no time was set; callers unwrap it with getTime().getTime().
	 */
	private OptTime time;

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

	public String getContent() {
		return content;
	}

	public void setContent(String content) {
		this.content = content;
	}

	public String getRead_count() {
		return read_count;
	}

	public void setRead_count(String read_count) {
		this.read_count = read_count;
	}

	public OptTime getTime() {
		return time;
	}

	public void setTime(OptTime time) {
		this.time = time;
	}
}
