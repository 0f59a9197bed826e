package com.bitmovin.player.core.seek

import com.bitmovin.player.core.source2.PlaybackSource
import com.bitmovin.player.core.state.PlaybackEvent
import com.bitmovin.player.core.state.Position
import com.bitmovin.player.core.state.SeekOrigin
import com.bitmovin.player.core.store.PlayerAction
import com.bitmovin.player.core.store.StateStore

/**
 * Requests a seek from the current position to [time] in [source] by putting it into the playback
 * state, from which the seek handler applies it to the player. Only a public seek emits its events.
 */
internal class SeekService(private val store: StateStore) {
    fun seek(source: PlaybackSource, time: Double, isPublic: Boolean) {
        val from = Position(store.playbackState.time.value, store.playbackState.activeSourceId.value ?: source.id)
        val origin = if (isPublic) SeekOrigin.Public else SeekOrigin.Internal
        store.dispatch(PlayerAction.SetPlaybackInfoAction(PlaybackEvent.Seek(from, Position(time, source.id), origin)))
    }
}
