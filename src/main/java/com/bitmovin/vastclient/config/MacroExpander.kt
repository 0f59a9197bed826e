/*
 * Rewrites the macros in a URL for a context and returns the expanded string.
 */
package com.bitmovin.vastclient.config

import com.bitmovin.vastclient.internal.macros.Macro
import com.bitmovin.vastclient.internal.macros.MacroContext

interface MacroExpander {
    fun expand(url: String, context: MacroContext, macros: Set<Macro>): String
}
