/*
 * Storage contract for history entries and video records; DbService implements it and returns null
 * or does nothing when its store is unavailable.
 */
package com.youku.vr.baseproject.service;

import com.youku.vr.baseproject.model.VideoHistory;
import com.youku.vr.baseproject.model.VideoInfo2;

import java.util.List;

public interface DataService {
	List<VideoHistory> loadAllUsers();

	void saveUser(VideoHistory videoHistory);

	void deleteAllUsers();

	VideoInfo2 loadVideo(String videoId);

	void saveVideo(VideoInfo2 videoInfo2);
}
