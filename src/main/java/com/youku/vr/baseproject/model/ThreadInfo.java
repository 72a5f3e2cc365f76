/*
 * Holds one download thread's record, which DbService stores, finds by video id and URL, and
 * updates through ThreadInfoDao. The Long fields stay null until set, so callers must check them
 * before unboxing.
 */
package com.youku.vr.baseproject.model;

public class ThreadInfo {
	private Long id;

	private String url;

	private String videoId;

	private String filePath;
	
	private Long start;

	private Long end;

	private Long progress;

	public ThreadInfo() {

	}

	/**
	 * Leaves id, start and end null and boxes progress. DbService.saveThreadInfo inserts without
	 * writing the new key back into id.
	 */
	public ThreadInfo(String url, String videoId, String filePath, long progress) {
		this.url = url;
		this.videoId = videoId;
		this.filePath = filePath;
		this.progress = progress;
	}

	/**
	 * Sets all seven fields exactly as given, nulls included.
	 */
	public ThreadInfo(Long id, String url, String videoId, String filePath,
					  Long start, Long end, Long progress) {
		super();
		this.id = id;
		this.url = url;
		this.videoId = videoId;
		this.filePath = filePath;
		this.start = start;
		this.end = end;
		this.progress = progress;
	}

	public Long getId() {
		return id;
	}

	public void setId(Long id) {
		this.id = id;
	}

	public String getUrl() {
		return url;
	}

	public void setUrl(String url) {
		this.url = url;
	}

	public String getVideoId() {
		return videoId;
	}

	public void setVideoId(String videoId) {
		this.videoId = videoId;
	}

	public String getFilePath() {
		return filePath;
	}

	public void setFilePath(String filePath) {
		this.filePath = filePath;
	}

	public Long getStart() {
		return start;
	}

	public void setStart(Long start) {
		this.start = start;
	}

	public Long getEnd() {
		return end;
	}

	public void setEnd(Long end) {
		this.end = end;
	}

	public Long getProgress() {
		return progress;
	}

	public void setProgress(Long progress) {
		this.progress = progress;
	}
}
