package com.bitmovin.player.core.storage

import com.bitmovin.player.api.deficiency.SourceWarningCode

/**
 * Receives the warnings that a source's loaders and parsers report.
 */
fun interface WarningCallback {
    fun report(code: SourceWarningCode, message: String)
}
