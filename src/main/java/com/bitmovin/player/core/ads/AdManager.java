package com.bitmovin.player.core.ads;

/**
 * Interface for managing ad requests.
 *
 */
public interface AdManager {
	void start();

	void setListener(AdSourceListener listener);

	/**
	 * Requests an ad for the given player.
	 *
	 */
	void requestAd(AdPlayer adPlayer);

	void release();
}
