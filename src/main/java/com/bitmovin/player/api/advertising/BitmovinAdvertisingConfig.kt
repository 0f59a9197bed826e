package com.bitmovin.player.api.advertising

import com.bitmovin.player.api.advertising.vast.macro.VastMacroValueProvider

/**
 * Settings of the player's own VAST ads.
 */
data class BitmovinAdvertisingConfig(
    val macro: VastMacroConfig = VastMacroConfig(),
)

data class VastMacroConfig(
    val macroValueProvider: VastMacroValueProvider? = null,
)
