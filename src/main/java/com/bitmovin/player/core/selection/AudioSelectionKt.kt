/*
 * Picks the effective audio quality: the shared automatic quality when auto-selected, otherwise
 * the stored quality, which may be null.
 */
package com.bitmovin.player.core.selection

import com.bitmovin.player.api.media.audio.quality.AudioQuality
import com.bitmovin.player.core.quality.AudioQualityComponent

internal fun AudioSelection.resolveQuality(): AudioQuality? {
    return if (isQualityAutoSelected) {
        AudioQualityComponent.autoQuality
    } else {
        quality
    }
}
