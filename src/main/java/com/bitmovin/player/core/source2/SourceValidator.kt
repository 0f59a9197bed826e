package com.bitmovin.player.core.source2

/**
 * Checks that a source can be added to a playlist: it must not be attached to a player yet.
 */
internal object SourceValidator {
    fun validate(source: PlaybackSource) {
        require(!source.isAttachedToPlayer) { "The source is already attached to a player" }
    }
}
