package com.bitmovin.player.core.ads

import com.bitmovin.player.core.playback.DispatchingPlayer

/**
 * The player that ads are played on, created when first asked for.
 */
internal interface LazyVideoAdPlayer {
    fun getPlayer(): DispatchingPlayer

    fun dispose()
}
