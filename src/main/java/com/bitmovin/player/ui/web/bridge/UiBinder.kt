/*
 * Keeps two flags, both true at the start, and on every change posts their AND to setUiVisible on
 * a main scope, so the UI shows only while it is both visible and enabled. Each change launches
 * its own call, even when the combined value stays the same.
 */
package com.bitmovin.player.ui.web.bridge

import com.bitmovin.player.api.Player
import com.bitmovin.player.api.event.EventEmitter
import com.bitmovin.player.base.internal.Disposable
import com.bitmovin.player.base.internal.util.ScopeProvider
import kotlinx.coroutines.cancel
import kotlinx.coroutines.launch

/**
 * Shows the web UI while it is both visible and enabled, through [setUiVisible].
 */
internal class UiBinder(
    scopeProvider: ScopeProvider,
    private var emitter: EventEmitter<*>?,
    private val setUiVisible: suspend (Boolean) -> Unit,
) : Disposable {
    private val scope = scopeProvider.createMainScope("UiBinder")
    private var isVisible = true
    private var isEnabled = true

    fun setPlayer(player: Player?) {
        emitter = player
    }

    fun setVisible(visible: Boolean) {
        isVisible = visible
        update()
    }

    fun setEnabled(enabled: Boolean) {
        isEnabled = enabled
        update()
    }

    private fun update() {
        // E.g. setVisible(true) while disabled still passes false.
        val visible = isVisible && isEnabled
        scope.launch { setUiVisible(visible) }
    }

    /**
     * Once the scope is cancelled, later setVisible or setEnabled calls launch nothing that runs.
     */
    override fun dispose() {
        emitter = null
        scope.cancel()
    }
}
