/*
 * Expands macro placeholders in a URL for one context. Names found in the URL are paired with
 * values from the supplied macros that list this context, then passed to the dynamic provider.
 * Empty cache-busting and timestamp values are then filled in, and each macro that has values
 * replaces its placeholders.
 */
package com.bitmovin.vastclient.config

import com.bitmovin.vastclient.c.e
import com.bitmovin.vastclient.internal.macros.Macro
import com.bitmovin.vastclient.internal.macros.MacroContext
import com.bitmovin.vastclient.internal.macros.VastMacroProvider
import kotlin.random.Random

class DefaultMacroExpander(
    private val urlEncoder: e,
    private val dynamicMacroProvider: VastMacroProvider,
) : MacroExpander {

    override fun expand(url: String, context: MacroContext, macros: Set<Macro>): String {
        var replaced = url

        // gather all the macros we already know about at the moment
        val existingMacros: Collection<Macro> = macros.filter { context in it.contexts }
        val macrosToReplace: Set<Macro> = extractMacroNames(url).map { name ->
            val existingMacro = existingMacros.firstOrNull { it.name == name }
            // A name with no known macro starts with no values and only the current context.
            Macro.create(
                name = name,
                values = existingMacro?.values ?: emptyList(),
                contexts = existingMacro?.contexts ?: listOf(context),
            )
        }.toSet()

        val resolvedMacros = dynamicMacroProvider.getMacros(macrosToReplace, context).resolveMacros()
        // Macros that still have no values are skipped, so their placeholders stay in the URL
        // unchanged.
        for (macro in resolvedMacros.filter { it.values.isNotEmpty() }) {
            // Each value is passed through urlEncoder.a and the results are joined with commas.
            val value = macro.values.joinToString(",") { urlEncoder.a(it) }
            // Both the literal and the percent-encoded bracket forms are replaced, for example
            // [TIMESTAMP] and %5BTIMESTAMP%5D.
            replaced = replaced.replace("[${macro.name}]", value)
                .replace("%5B${macro.name}%5D", value)
        }
        return replaced
    }

    private fun extractMacroNames(s: String): Set<String> =
        MacroPatterns.macroRegex()
            .findAll(s)
            .mapNotNull { it.groupValues.getOrNull(1) }
            .toSet()

    // Adds cache busting and timestamp values where the provider left them unset
    private fun Set<Macro>.resolveMacros(): Collection<Macro> =
        associateBy { it.name }.toMutableMap().apply {
            if (this["CACHEBUSTING"]?.values.isNullOrEmpty()) {
                // The upper bound of nextInt is exclusive, so the value always has eight digits.
                put("CACHEBUSTING", Macro.CacheBusting(Random.nextInt(10000000, 99999999)))
            }

            if (get("TIMESTAMP")?.values.isNullOrEmpty()) {
                put("TIMESTAMP", Macro.Timestamp())
            }
        }.values
}
