package com.bitmovin.player.api.advertising.vast.macro

/**
 * A macro of a VAST tag or tracking pixel URL, by its name (`CACHEBUSTING` for `[CACHEBUSTING]`).
 */
data class VastMacro(val name: String)

/**
 * Gives the values of the macros in VAST URLs; null keeps the player's own values.
 */
fun interface VastMacroValueProvider {
    fun provideMacroValues(macro: VastMacro, context: VastMacroContext): List<String>?
}
