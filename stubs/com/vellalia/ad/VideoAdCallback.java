// Stand-in for the video ad SDK's callback (see README, "Stand-ins").
package com.vellalia.ad;

public interface VideoAdCallback {
	void playFinished();

	void playFaild(String barMessage);
}
