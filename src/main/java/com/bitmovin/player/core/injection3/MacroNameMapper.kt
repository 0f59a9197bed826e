/*
 * Turns a client Macro into an api VastMacro, keeping only its name.
 */
package com.bitmovin.player.core.injection3

import com.bitmovin.player.api.advertising.vast.macro.VastMacro
import com.bitmovin.vastclient.internal.macros.Macro

internal object MacroNameMapper {
    fun toApiMacro(macro: Macro): VastMacro = VastMacro(macro.name)
}
