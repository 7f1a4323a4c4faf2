// Stand-in for the video ad SDK (see README, "Stand-ins"): a video with an id plays to the end at
// once; an empty id can't play.
package com.vellalia.ad;

public class VideoMobAd {
	private static final VideoMobAd instance = new VideoMobAd();

	public static VideoMobAd getInstance() {
		return instance;
	}

	public void showVideoAd(String videoId, VideoAdCallback callback) {
		if (videoId == null || videoId.isEmpty()) {
			callback.playFaild("no video for this id");
		} else {
			callback.playFinished();
		}
	}
}
