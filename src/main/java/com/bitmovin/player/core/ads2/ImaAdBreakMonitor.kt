/*
 * Follows the IMA ad event relay for each scheduled ad break and records the outcome on that ad
 * item. A ready break gets a parsed AdBreak and is marked ready. A fetch error raises a player
 * warning and marks the item as failed. Each monitorAdBreak call starts its own collection on one
 * shared main scope, and dispose cancels that scope, which ends all of them.
 */
package com.bitmovin.player.core.ads2

import com.bitmovin.player.api.deficiency.PlayerWarningCode
import com.bitmovin.player.api.event.PlayerEvent
import com.bitmovin.player.base.internal.util.ScopeProvider
import com.bitmovin.player.core.ads.AdPlayer
import com.bitmovin.player.core.events.EventEmitter2
import com.google.ads.interactivemedia.v3.api.AdEvent.AdEventType
import kotlinx.coroutines.cancel
import kotlinx.coroutines.launch

internal class ImaAdBreakMonitor(
    scopeProvider: ScopeProvider,
    private val eventEmitter: EventEmitter2,
    private val imaAdEventRelayProvider: ImaAdEventRelayProvider,
) : ImaAdBreakTranslator {
    private val scope = scopeProvider.createMainScope(TAG)
    /**
     * Turns parser and event-handling messages into general advertising warnings on the player's
     * event emitter.
     */
    private val messageLogger: (String) -> Unit = { message: String ->
        eventEmitter.emit(PlayerEvent.Warning(PlayerWarningCode.AdvertisingGeneral, message))
    }

    override fun monitorAdBreak(
        scheduledAdItem: AdPlayer,
    ) {
        scope.launch {
            // The relay is looked up by the item's ad break config, so only events for that break
            // reach this collection.
            val relay = imaAdEventRelayProvider.provideRelay(scheduledAdItem.adItem)
            relay.adEvents.collect { event ->
                when (event.type) {
                    AdEventType.AD_BREAK_READY -> {
                        // adBreak is assigned before handleAdEvent runs and before isAdBreakReady
                        // is set, so by the time the flag reads true the parsed break is already
                        // on the item.
                        scheduledAdItem.adBreak = AdBreakParser.createAdBreak(
                            adBreakData = event.adData,
                            postRollTime = scheduledAdItem.duration,
                            onWarning = messageLogger,
                        )

                        scheduledAdItem.handleAdEvent(event, messageLogger)
                        scheduledAdItem.isAdBreakReady = true
                    }
                    AdEventType.AD_BREAK_FETCH_ERROR -> {
                        eventEmitter.emit(
                            PlayerEvent.Warning(
                                code = PlayerWarningCode.AdBreakFetchingFailed,
                                message = "An ad break fetch error occurred. The ad break will not play back any ads.",
                            ),
                        )
                        // All other event types fall through without any effect.
                        scheduledAdItem.isFetchFailed = true
                    }
                    else -> Unit
                }
            }
        }
    }

    override fun dispose() {
        scope.cancel()
    }

    private companion object {
        private const val TAG = "ImaAdBreakMonitor"
    }
}
