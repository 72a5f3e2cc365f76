/*
 * Carries one video's metadata and local download state, which DbService persists through the
 * video DAO. Most fields are private with getters and setters, but format, localPath,
 * downloadStatus, fileSize and fileDesc are public and can be written directly.
 * DbService.saveVideo merges downloadStatus and fileSize with the stored row, so values set here
 * can be replaced on save.
 */
package com.youku.vr.baseproject.model;

import java.util.Date;

public class VideoInfo2 {
	/**
	 * Boxed fields start null and their getters return null until set, so callers that unbox
	 * finished, paused or favorite must check first.
	 */
	private Integer downloadId;
	private String videoUrl;
	private String title;
	private String filePath;
	private String showName;
	private String videoId;
	private Double duration;
	private String coverUrl;
	private String language;
	private Boolean finished;
	private Long createTime;
	private Boolean paused;
	private Long updateTime;
	private Boolean favorite;
	private String description;
	private String author;
	private String category;
	private Long totalSize;
	private String tag;
	private Date publishDate;
	/**
	 * Starts at 0 with the no-argument constructor.
	 */
	private int quality;
	/**
	 * These four default to 1, the same default DbService's schema upgrade gives the
	 * ENCODING_TYPE, TRANSCODING_TYPE, ROTATE_TYPE and DIMENSION_TYPE columns.
	 */
	private int encodingType = 1;
	private int transcodingType = 1;
	private int rotateType = 1;
	private int dimensionType = 1;
	/**
	 * Public and defaulting to 2; setFormat and direct writes change the same field.
	 */
	public int format = 2;

	public VideoInfo2() {
	}

	/**
	 * Copies all thirty arguments into their fields, with filePath taken last. Many parameters
	 * share a type, so swapped arguments still compile. Field initializers run before this body,
	 * so the passed localPath, downloadStatus, fileSize and fileDesc replace their defaults, and
	 * an encodingType of 0 replaces the default 1.
	 */
	public VideoInfo2(Integer downloadId, String videoUrl, String title,
					  String showName, String videoId, Double duration, String coverUrl,
					  String language, Boolean finished, Long createTime, Boolean paused,
					  Long updateTime, Boolean favorite, String description,
					  String author, String category, Long totalSize, String tag,
					  Date publishDate, int quality, int encodingType, int transcodingType,
					  int rotateType, int dimensionType, int format, String localPath, int downloadStatus,
					  int fileSize, String fileDesc, String filePath) {
		super();
		this.downloadId = downloadId;
		this.videoUrl = videoUrl;
		this.title = title;
		this.filePath = filePath;
		this.showName = showName;
		this.videoId = videoId;
		this.duration = duration;
		this.coverUrl = coverUrl;
		this.language = language;
		this.finished = finished;
		this.createTime = createTime;
		this.paused = paused;
		this.updateTime = updateTime;
		this.favorite = favorite;
		this.description = description;
		this.author = author;
		this.category = category;
		this.totalSize = totalSize;
		this.tag = tag;
		this.publishDate = publishDate;
		this.quality = quality;
		this.encodingType = encodingType;
		this.transcodingType = transcodingType;
		this.rotateType = rotateType;
		this.dimensionType = dimensionType;
		this.format = format;
		this.localPath = localPath;
		this.downloadStatus = downloadStatus;
		this.fileSize = fileSize;
		this.fileDesc = fileDesc;
	}

	public Integer getDownloadId() {
		return downloadId;
	}

	public void setDownloadId(Integer downloadId) {
		this.downloadId = downloadId;
	}

	public String getVideoUrl() {
		return videoUrl;
	}

	public void setVideoUrl(String videoUrl) {
		this.videoUrl = videoUrl;
	}

	public String getTitle() {
		return title;
	}

	public void setTitle(String title) {
		this.title = title;
	}

	public String getFilePath() {
		return filePath;
	}

	public void setFilePath(String filePath) {
		this.filePath = filePath;
	}

	public String getShowName() {
		return showName;
	}

	public void setShowName(String showName) {
		this.showName = showName;
	}

	public String getVideoId() {
		return videoId;
	}

	public void setVideoId(String videoId) {
		this.videoId = videoId;
	}

	public Double getDuration() {
		return duration;
	}

	public void setDuration(Double duration) {
		this.duration = duration;
	}

	public String getCoverUrl() {
		return coverUrl;
	}

	public void setCoverUrl(String coverUrl) {
		this.coverUrl = coverUrl;
	}

	public String getLanguage() {
		return language;
	}

	public void setLanguage(String language) {
		this.language = language;
	}

	public Boolean getFinished() {
		return finished;
	}

	public void setFinished(Boolean finished) {
		this.finished = finished;
	}

	public Long getCreateTime() {
		return createTime;
	}

	public void setCreateTime(Long createTime) {
		this.createTime = createTime;
	}

	public Boolean getPaused() {
		return paused;
	}

	public void setPaused(Boolean paused) {
		this.paused = paused;
	}

	public Long getUpdateTime() {
		return updateTime;
	}

	public void setUpdateTime(Long updateTime) {
		this.updateTime = updateTime;
	}

	public Boolean getFavorite() {
		return favorite;
	}

	public void setFavorite(Boolean favorite) {
		this.favorite = favorite;
	}

	public String getDescription() {
		return description;
	}

	public void setDescription(String description) {
		this.description = description;
	}

	public String getAuthor() {
		return author;
	}

	public void setAuthor(String author) {
		this.author = author;
	}

	public String getCategory() {
		return category;
	}

	public void setCategory(String category) {
		this.category = category;
	}

	public Long getTotalSize() {
		return totalSize;
	}

	public void setTotalSize(Long totalSize) {
		this.totalSize = totalSize;
	}

	public String getTag() {
		return tag;
	}

	public void setTag(String tag) {
		this.tag = tag;
	}

	public Date getPublishDate() {
		return publishDate;
	}

	public void setPublishDate(Date publishDate) {
		this.publishDate = publishDate;
	}

	public void setQuality(int quality) {
		this.quality = quality;
	}

	public int getQuality() {
		return quality;
	}

	public void setFormat(int format) {
		this.format = format;
	}

	public int getFormat() {
		return format;
	}

	public void setLocalPath(String localPath) {
		this.localPath = localPath;
	}

	public String getLocalPath() {
		return localPath;
	}

	public void setEncodingType(int encodingType) {
		this.encodingType = encodingType;
	}

	public int getEncodingType() {
		return encodingType;
	}

	public void setTranscodingType(int transcodingType) {
		this.transcodingType = transcodingType;
	}

	public int getTranscodingType() {
		return transcodingType;
	}

	public void setRotateType(int rotateType) {
		this.rotateType = rotateType;
	}

	public int getRotateType() {
		return rotateType;
	}

	public void setDimensionType(int dimensionType) {
		this.dimensionType = dimensionType;
	}

	public int getDimensionType() {
		return dimensionType;
	}

	/**
	 * These fields are declared after the methods but are still initialized before any constructor
	 * body runs; the no-argument constructor keeps these values.
	 */
	public String localPath = null;
	/**
	 * 0 is the starting status. DbService.saveVideo keeps the stored status whenever the new value
	 * is 0 or 1, so setting either before saving a known video leaves its row's status unchanged.
	 */
	public int downloadStatus = 0;
	/**
	 * An int, so sizes above Integer.MAX_VALUE do not fit. DbService.saveVideo keeps any stored
	 * non-zero size: with 5000 stored and 8000 set here, 5000 is saved.
	 */
	public int fileSize = 0;
	public String fileDesc;

	/**
	 * Stores any int without checks; only 0 and 1 have a special meaning in DbService.saveVideo.
	 */
	public void setDownloadStatus(int downloadStatus) {
		this.downloadStatus = downloadStatus;
	}

	public int getDownloadStatus() {
		return downloadStatus;
	}

	public void setFileSize(int fileSize) {
		this.fileSize = fileSize;
	}

	public int getFileSize() {
		return fileSize;
	}

	public void setFileDesc(String fileDesc) {
		this.fileDesc = fileDesc;
	}

	public String getFileDesc() {
		return fileDesc;
	}


}
