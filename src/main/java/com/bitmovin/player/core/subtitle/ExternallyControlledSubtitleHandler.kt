package com.bitmovin.player.core.subtitle

import com.bitmovin.player.base.internal.Disposable

/**
 * The playlist's part for subtitles controlled outside the player. The code asks nothing of it but
 * its disposal with the playlist, so it holds nothing.
 */
internal class ExternallyControlledSubtitleHandler : Disposable {
    override fun dispose() = Unit
}
