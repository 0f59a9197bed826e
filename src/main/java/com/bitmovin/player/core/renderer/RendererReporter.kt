package com.bitmovin.player.core.renderer

/**
 * Receives what a renderer reports (decoder fallback, decoded metadata, rendered frames), with the
 * index of the reporting renderer.
 */
internal fun interface RendererReporter {
    fun report(rendererIndex: Int, event: RendererEvent)
}
