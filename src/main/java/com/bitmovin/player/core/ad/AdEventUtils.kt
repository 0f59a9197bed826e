/*
 * Emits an event built from controller, skipping silently when controller is null.
 */
package com.bitmovin.player.core.ad

import com.bitmovin.player.core.ads4.AdPlaybackState

internal fun AdEventConsumer.applyToAd(block: (AdPlaybackState) -> AdEvent2) {
    emit(adSession?.let(block) ?: return)
}
