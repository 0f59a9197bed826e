package com.bitmovin.player.core.factory

import com.bitmovin.player.base.internal.Disposable
import com.bitmovin.player.core.source2.PlaybackSource

/**
 * Is told when playback moves from one source of the playlist to another.
 */
internal interface SourceTransitionListener : Disposable {
    fun onSourceTransition(from: PlaybackSource?, to: PlaybackSource?)
}
