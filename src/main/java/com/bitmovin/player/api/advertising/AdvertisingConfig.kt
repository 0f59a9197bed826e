package com.bitmovin.player.api.advertising

import com.bitmovin.player.api.advertising.ima.ImaUiElement

/**
 * Configuration of the ads: the ads to schedule and whether an ad break is played.
 */
data class AdvertisingConfig(
    val schedule: List<AdItem> = emptyList(),
    val imaUiElements: List<ImaUiElement>? = null,
    val shouldPlayAdBreak: (AdBreak) -> Boolean = { true },
    val companionAdContainers: List<CompanionAdContainer>? = null,
    val bitmovin: BitmovinAdvertisingConfig = BitmovinAdvertisingConfig(),
)
