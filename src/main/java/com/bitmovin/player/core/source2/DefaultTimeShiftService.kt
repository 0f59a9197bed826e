package com.bitmovin.player.core.source2

import com.bitmovin.player.api.SeekMode
import com.bitmovin.player.core.state.PlaybackEvent
import com.bitmovin.player.core.state.SeekOrigin
import com.bitmovin.player.core.store.PlayerAction
import com.bitmovin.player.core.store.StateStore
import com.bitmovin.player.core.timeshift.TimeService

/**
 * Requests a time shift from the current one to [offset] by putting it into the playback state, from
 * which the seek handler applies it to the player. Only a shift that emits events is a public one.
 */
internal class DefaultTimeShiftService(
    private val store: StateStore,
    private val timeService: TimeService,
) : TimeShiftService {
    override fun timeShift(offset: Double, emitEvents: Boolean, seekMode: SeekMode?) {
        val origin = if (emitEvents) SeekOrigin.Public else SeekOrigin.Internal
        store.dispatch(PlayerAction.SetPlaybackInfoAction(PlaybackEvent.TimeShift(timeService.timeShift, offset, origin, seekMode)))
    }
}
