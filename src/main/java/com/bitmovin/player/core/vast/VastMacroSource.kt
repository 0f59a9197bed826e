package com.bitmovin.player.core.vast

import com.bitmovin.player.api.advertising.vast.macro.VastMacroValueProvider

/**
 * The user's provider of VAST macro values, from the advertising config.
 */
internal class VastMacroSource(private val macroValueProvider: VastMacroValueProvider?) {
    fun macroValueProvider(): VastMacroValueProvider? = macroValueProvider
}
