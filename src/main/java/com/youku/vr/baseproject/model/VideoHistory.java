/*
 * Holds one history entry (title, url, path, cover and date). DbService writes it with saveUser,
 * replacing any stored row with the same key, and reads it back with loadAllUsers.
 */
package com.youku.vr.baseproject.model;

import java.util.Date;

public class VideoHistory {
	private String title; 
	private String url;
	private String path;
	private String cover;
	/**
	 * The Date is kept by reference, so later changes to the passed object show through getDate.
	 */
	private Date date;

	public VideoHistory() {

	}

	public VideoHistory(String title, String url, String path, String cover,
						Date date) {
		super();
		this.title = title;
		this.url = url;
		this.path = path;
		this.cover = cover;
		this.date = date;
	}

	public String getTitle() {
		return title;
	}

	public void setTitle(String title) {
		this.title = title;
	}

	public String getUrl() {
		return url;
	}

	public void setUrl(String url) {
		this.url = url;
	}

	public String getPath() {
		return path;
	}

	public void setPath(String path) {
		this.path = path;
	}

	public String getCover() {
		return cover;
	}

	public void setCover(String cover) {
		this.cover = cover;
	}

	public Date getDate() {
		return date;
	}

	public void setDate(Date date) {
		this.date = date;
	}
}
