package com.bitmovin.player.core.ads;

import com.bitmovin.player.api.advertising.AdConfig;

/**
 * Listener that is notified when a new ad should be requested.
 *
 */
public interface AdSourceListener {
	/**
	 * Called to request a new ad.
	 *
	 * @param adPlayer The player instance that should be used to play the new ad.
	 * @param timelineIndex - Index of the new ad.
	 * @param adTag - adTag string of the ad that should be played.
	 * @param adConfig - Configuration of the ad.
	 */
	void onAdRequested(AdPlayer adPlayer, int timelineIndex, String adTag, AdConfig adConfig);
}
