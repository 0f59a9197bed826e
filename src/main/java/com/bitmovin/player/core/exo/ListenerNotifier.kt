/*
 * Pushes one fixed codec-init permission to every given video renderer, either by a direct call or
 * when invoked as a plain function.
 */
package com.bitmovin.player.core.exo

import com.bitmovin.player.core.renderer.FallbackVideoRenderer

internal class ListenerNotifier(
    private val renderers: List<FallbackVideoRenderer>,
    private val codecInitAllowed: Boolean,
) : () -> Unit {

    override fun invoke() {
        notifyListeners()
    }

    fun notifyListeners() {
        renderers.forEach { renderer -> renderer.setCodecInitAllowed(codecInitAllowed) }
    }
}
