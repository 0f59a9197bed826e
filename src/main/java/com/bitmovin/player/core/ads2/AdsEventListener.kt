/*
 * Bridges ad playback events to the ad event sender and the session. It remembers the ad item that
 * is currently playing, reports start, quartiles and errors for it, and passes a loaded source
 * config on to it. setCurrentAdItem has to run before onStart, which does nothing while no item is
 * set.
 */
package com.bitmovin.player.core.ads2

import com.bitmovin.player.api.advertising.AdQuartile
import com.bitmovin.player.api.source.SourceConfig
import com.bitmovin.player.core.ads.AdPlayer
import com.bitmovin.player.core.ads.AdPlayerListener
import com.bitmovin.player.core.playback.DispatchingPlayer

internal class AdsEventListener(
    private val adPlayer: AdsSession,
    private val bitmovinVideoAdPlayer: DispatchingPlayer,
    private val adEventSender: AdEventSender,
) : AdPlaybackHandler, AdPlayerListener {
    private var currentAdItem: AdPlayer? = null

    override fun onError() {
        // The session leaves ad interception only when the sender accepts the finish for the
        // current item.
        if (adEventSender.tryFinishAd(currentAdItem)) {
            adPlayer.finishAdInterception()
        }
    }

    override fun onStart() {
        val adItem = currentAdItem ?: return

        if (adEventSender.tryStartAd(bitmovinVideoAdPlayer.duration, -1.0, adItem)) {
            // Content pause is requested only when the sender accepts the start.
            adPlayer.setContentPauseRequested()
        }
    }

    override fun onQuartile(quartile: AdQuartile) {
        adEventSender.tryEmitQuartile(quartile)
    }

    override fun onSourceLoaded(sourceConfig: SourceConfig) {
        currentAdItem?.sourceConfig = sourceConfig
    }

    override fun setCurrentAdItem(adItem: AdPlayer?) {
        this.currentAdItem = adItem
    }
}
