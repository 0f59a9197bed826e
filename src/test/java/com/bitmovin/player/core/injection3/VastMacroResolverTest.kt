/*
 * Checks how VastMacroResolver merges macro values. A user VastMacroValueProvider, wrapped in
 * VastMacroSource, answers PAGEURL with the current scope's string and answers every other macro
 * with null. Resolving the same two macros for the request-URL context and the tracking-pixel
 * context shows three things: the provider's value replaces a macro's own, the scope follows the
 * context, and a null answer leaves the macro's own values.
 */
package com.bitmovin.player.core.injection3

import com.bitmovin.player.api.advertising.vast.macro.VastMacroScope
import com.bitmovin.player.api.advertising.vast.macro.VastMacroValueProvider
import com.bitmovin.player.core.vast.VastMacroSource
import com.bitmovin.vastclient.internal.macros.Macro
import com.bitmovin.vastclient.internal.macros.MacroContext
import org.junit.Assert.assertEquals
import org.junit.Test

class VastMacroResolverTest {
    @Test
    fun `the user's values replace a macro's own in the scope of the URL, and no value keeps them`() {
        val resolver = VastMacroResolver(
            VastMacroSource(
                VastMacroValueProvider { macro, context ->
                    if (macro.name == "PAGEURL") listOf("${context.scope}") else null
                },
            ),
        )
        val macros = setOf(
            Macro.create("PAGEURL", listOf("own"), listOf(MacroContext.VastRequestUrl)),
            Macro.create("REASON", listOf("own"), listOf(MacroContext.TrackingPixel)),
        )

        fun values(context: MacroContext) = resolver.getMacros(macros, context).associate { it.name to it.values }
        // For VastRequestUrl, PAGEURL becomes the RequestUri scope's string, while REASON,
        // answered with null, keeps "own".
        assertEquals(mapOf("PAGEURL" to listOf("${VastMacroScope.RequestUri}"), "REASON" to listOf("own")), values(MacroContext.VastRequestUrl))
        // PAGEURL is resolved for TrackingPixel too, even though its own context list names only
        // VastRequestUrl, and its value then carries the TrackingPixel scope.
        assertEquals(listOf("${VastMacroScope.TrackingPixel}"), values(MacroContext.TrackingPixel)["PAGEURL"])
    }
}
