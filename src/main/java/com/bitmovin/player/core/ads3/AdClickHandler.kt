/*
 * Handles a click on an ad by forwarding it to the ad event consumer and emitting a player
 * AdClicked event with the click-through URL. The click counts only when the ad's id matches the
 * consumer's ad in play. Otherwise a warning is reported. Both collaborators are held
 * weakly, and if either has been collected the click is dropped without any event.
 */
package com.bitmovin.player.core.ads3

import com.bitmovin.player.api.event.PlayerEvent
import com.bitmovin.player.core.ad.AdEvent2
import com.bitmovin.player.core.ad.AdEventConsumer
import com.bitmovin.player.core.ads4.AdPlaybackState
import com.bitmovin.player.core.events.EventEmitter2
import com.bitmovin.player.core.events.emitWarning
import java.lang.ref.WeakReference

internal class AdClickHandler(
    adEventConsumer: AdEventConsumer,
    eventEmitter: EventEmitter2,
) : AdClickListener {
    private val consumerRef = WeakReference(adEventConsumer)
    private val emitterRef = WeakReference(eventEmitter)

    override fun onAdClicked(ad: AdPlaybackState) {
        val adConsumer = consumerRef.get() ?: return
        val emitter = emitterRef.get() ?: return

        if (adConsumer.adSession?.id != ad.id) {
            emitter.emitWarning("Clicked ad ${ad.id} is not active")
            return
        }

        // The consumer is notified before the public AdClicked event goes out.
        adConsumer.emit(AdEvent2.Clicked(ad))
        emitter.emit(PlayerEvent.AdClicked(ad.clickThroughUrl))
    }
}
