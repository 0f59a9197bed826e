/*
 * Supplies VAST macro values, letting a user-configured value provider replace each macro's values
 * for the scope derived from the request context. Macros the provider does not override keep their
 * own values.
 */
package com.bitmovin.player.core.injection3

import com.bitmovin.player.api.advertising.vast.macro.VastMacroContext
import com.bitmovin.player.api.advertising.vast.macro.VastMacroScope
import com.bitmovin.player.core.vast.VastMacroSource
import com.bitmovin.vastclient.internal.macros.Macro
import com.bitmovin.vastclient.internal.macros.MacroContext
import com.bitmovin.vastclient.internal.macros.VastMacroProvider

internal class VastMacroResolver(
    private val macroConfig: VastMacroSource,
) : VastMacroProvider {

    /**
     * Builds one scope for the whole call: a tracking pixel context maps to TrackingPixel and a
     * request URL context maps to RequestUri.
     */
    override fun getMacros(macroNames: Set<Macro>, context: MacroContext): Set<Macro> {
        val macroContext = VastMacroContext(
            when (context) {
                MacroContext.TrackingPixel -> VastMacroScope.TrackingPixel
                MacroContext.VastRequestUrl -> VastMacroScope.RequestUri
            },
        )

        // The provider is fetched and queried once per macro. A null provider or a null result
        // keeps macro.values, and the name and contexts are always carried over unchanged.
        return macroNames.map { macro ->
            val customValues = macroConfig.macroValueProvider()
                ?.provideMacroValues(MacroNameMapper.toApiMacro(macro), macroContext)
            Macro.create(macro.name, customValues ?: macro.values, macro.contexts)
        }.toSet()
    }
}
