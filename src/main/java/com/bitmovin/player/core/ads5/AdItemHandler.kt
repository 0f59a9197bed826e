/*
 * Implements AdManager and does all its work synchronously in requestAd. It marks the item
 * LOADING, stores a DefaultAdConfig built from its replace content duration, and attaches an Error
 * listener that forwards to the current listener. It then marks the item LOADED. start and release
 * do nothing.
 */
package com.bitmovin.player.core.ads5

import com.bitmovin.player.api.event.PlayerEvent
import com.bitmovin.player.core.ads.AdItemStatus
import com.bitmovin.player.core.ads.AdManager
import com.bitmovin.player.core.ads.AdPlayer
import com.bitmovin.player.core.ads.AdSourceListener
import com.bitmovin.player.core.advertising.DefaultAdConfig

/**
 * This class is responsible for handling the ad requests for the ad breaks.
 */
internal class AdItemHandler : AdManager {
    /**
     * Read when an error fires, not when requestAd runs, so a listener set later still receives
     * errors, and null drops them.
     */
    private var errorCallback: AdSourceListener? = null

    @Synchronized
    override fun requestAd(scheduledAdItem: AdPlayer) {
        scheduledAdItem.updateStatus(AdItemStatus.LOADING)

        // create replace content object
        scheduledAdItem.adConfig = DefaultAdConfig(scheduledAdItem.adItem.replaceContentDuration)

        // add event listeners for error
        scheduledAdItem.addEventListener<PlayerEvent.Error> { errorEvent ->
            errorCallback?.onAdRequested(
                scheduledAdItem,
                errorEvent.code.value,
                errorEvent.message,
                scheduledAdItem.adConfig,
            )
        }

        // Set right after LOADING, since nothing here loads asynchronously.
        scheduledAdItem.updateStatus(AdItemStatus.LOADED)
    }

    override fun start() {
    }

    override fun setListener(listener: AdSourceListener?) {
        errorCallback = listener
    }

    /**
     * Not needed in this implementation
     */
    override fun release() {
    }
}
