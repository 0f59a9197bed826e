/*
 * Creates the macro source from the advertising config and builds a VastClient from a macro
 * provider.
 */
package com.bitmovin.player.core.factory2

import com.bitmovin.player.api.PlayerConfig
import com.bitmovin.player.core.vast.VastMacroSource
import com.bitmovin.vastclient.internal.VastClient
import com.bitmovin.vastclient.internal.macros.VastMacroProvider

internal abstract class VastModule {
    companion object {
        /**
         * Reads macroValueProvider from advertisingConfig.bitmovin.macro.
         */
        fun createVastMacroSource(playerConfig: PlayerConfig): VastMacroSource =
            VastMacroSource(playerConfig.advertisingConfig.bitmovin.macro.macroValueProvider)

        /**
         * VastClient.create receives the provider directly, and this module keeps no reference to
         * the client.
         */
        fun createVastClient(vastMacroProvider: VastMacroProvider): VastClient =
            VastClient.create(vastMacroProvider)
    }
}
