/*
 * Passed to VastMacroValueProvider to tell in which VastMacroScope a macro resolves.
 */
package com.bitmovin.player.api.advertising.vast.macro

data class VastMacroContext(val scope: VastMacroScope)
