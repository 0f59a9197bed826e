package com.bitmovin.player.core.ads

import com.bitmovin.player.api.advertising.CompanionAdContainer
import com.bitmovin.player.core.ads2.ImaConfig

/**
 * The advertising settings that the ad components read.
 */
internal class AdConfig2(
    val companionAdContainers: List<CompanionAdContainer>?,
    val discardAdsWhileCasting: Boolean,
    val imaConfig: ImaConfig,
) {
    // While casting, ads are only played unless the tweak discards them
    val isAdsEnabled: Boolean get() = !discardAdsWhileCasting
}
