package com.bitmovin.vastclient.config

object MacroPatterns {
    // Group 1 is the name of a macro written as [NAME] or %5BNAME%5D
    fun macroRegex(): Regex = Regex("(?:\\[|%5B)([A-Z0-9_]+)(?:]|%5D)")
}
