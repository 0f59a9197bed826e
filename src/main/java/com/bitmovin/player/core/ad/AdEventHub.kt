/*
 * Keeps the current ad session and broadcasts ad events to collectors through a shared flow.
 * setLinearAd stores the session, while clearLinearAd and dispose both drop it.
 */
package com.bitmovin.player.core.ad

import com.bitmovin.player.core.ads.LinearAd
import com.bitmovin.player.core.ads4.AdPlaybackState
import kotlinx.coroutines.flow.MutableSharedFlow
import kotlinx.coroutines.flow.SharedFlow
import kotlinx.coroutines.flow.asSharedFlow

internal class AdEventHub :
    AdEventHandler,
    AdEventConsumer {
    private var adSession: AdPlaybackState? = null

    /**
     * The unlimited extra buffer means tryEmit never fails for lack of space. With no active
     * collector and no replay, an emitted event is not kept.
     */
    private val eventFlow = MutableSharedFlow<AdEvent2>(extraBufferCapacity = Int.MAX_VALUE)

    override val events: SharedFlow<AdEvent2> = eventFlow.asSharedFlow()

    override fun emit(event: AdEvent2) {
        eventFlow.tryEmit(event)
    }

    override fun setLinearAd(linearAd: LinearAd) {
        adSession = linearAd
    }

    /**
     * Clears whatever session is held, whichever ad is passed.
     */
    override fun clearLinearAd(linearAd: LinearAd) {
        adSession = null
    }

    override fun dispose() {
        adSession = null
    }

    override fun getAdSession(): AdPlaybackState? {
        return adSession
    }
}
