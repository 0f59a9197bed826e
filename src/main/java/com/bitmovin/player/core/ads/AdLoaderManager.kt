/*
 * Routes each scheduled ad to the AdManager keyed by its adType, and acts as the single listener
 * of every loader. When a load fails for an ad that can waterfall, it emits a warning, advances
 * sourceIndex, resets the status to NOT_LOADED and requests the same ad again. Otherwise the ad is
 * marked ERROR and the failure goes to the outer listener given through setListener. The start,
 * release and setAdContainer calls fan out to the loaders.
 */
package com.bitmovin.player.core.ads

import android.view.ViewGroup
import com.bitmovin.player.api.deficiency.PlayerWarningCode
import com.bitmovin.player.api.event.PlayerEvent
import com.bitmovin.player.core.events.EventEmitter2

// dispatches ad requests to the loader registered for the ad's type
internal class AdLoaderManager(private val loaders: Map<Any, AdManager>, private val eventEmitter: EventEmitter2) :
    AdManager, AdItemScheduler {

    /**
     * Only loaders that also implement AdItemScheduler receive ad container updates.
     */
    private val viewObservers = loaders.values.filterIsInstance<AdItemScheduler>()

    private val adLoaderListener = AdSourceListener { adItem, code, message, adConfig ->
        if (adItem != null && adItem.canWaterfall) {
            val warningMessage = "Failed to load ad, try waterfalling: ${adItem.adItem.sources[adItem.sourceIndex].tag}"
            eventEmitter.emit(
                PlayerEvent.Warning(
                    code = PlayerWarningCode.AdvertisingGeneral,
                    message = warningMessage,
                ),
            )

            // The warning above is built before this increment, so it names the tag of the source
            // that just failed.
            adItem.sourceIndex++
            adItem.updateStatus(AdItemStatus.NOT_LOADED)
            requestAd(adItem)
        } else {
            adItem?.updateStatus(AdItemStatus.ERROR)
            listener?.onAdRequested(adItem, code, message, adConfig)
        }
    }

    private var listener: AdSourceListener? = null

    init {
        loaders.values.forEach { it.setListener(adLoaderListener) }
    }

    override fun requestAd(scheduledAdItem: AdPlayer) {
        val loader = loaders[scheduledAdItem.adType]
        // A missing loader is reported through the same callback, so an ad that can waterfall
        // still moves on to its next source before it ends in ERROR.
        if (loader == null) {
            val message = "No ad loader registered for ad type ${scheduledAdItem.adType}"
            adLoaderListener.onAdRequested(
                scheduledAdItem,
                PlayerWarningCode.AdvertisingGeneral.value,
                message,
                scheduledAdItem.adConfig,
            )
            return
        }

        loader.requestAd(scheduledAdItem)
    }

    override fun release() {
        loaders.values.forEach { it.release() }

        // After release, ads that finally fail are marked ERROR but no longer forwarded, because
        // the outer listener is cleared.
        listener = null
    }

    override fun setListener(listener: AdSourceListener) {
        this.listener = listener
    }

    override fun start() {
        loaders.values.forEach { it.start() }
    }

    override fun setAdContainer(adContainer: ViewGroup?) {
        viewObservers.forEach { it.setAdContainer(adContainer) }
    }
}
