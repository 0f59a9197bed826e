/*
 * Turns each ad request failure reported through the AdSourceListener callback into a
 * PlayerEvent.AdError on the emitter, unwrapping the AdPlayer's adItem when one is present.
 */
package com.bitmovin.player.core.ads

import com.bitmovin.player.api.advertising.AdConfig
import com.bitmovin.player.api.event.PlayerEvent
import com.bitmovin.player.core.events.EventEmitter2

internal class AdEventForwarder(private val eventEmitter: EventEmitter2) : AdSourceListener {
    override fun onAdRequested(adItem: AdPlayer?, code: Int, message: String?, adConfig: AdConfig?) {
        eventEmitter.emit(PlayerEvent.AdError(adItem?.adItem, code, message, adConfig))
    }
}
