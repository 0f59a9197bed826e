package com.bitmovin.vastclient.internal.macros

/**
 * Supplies the values of the given macros for a context.
 */
interface VastMacroProvider {
    fun getMacros(macroNames: Set<Macro>, context: MacroContext): Set<Macro>
}
