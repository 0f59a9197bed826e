package com.bitmovin.player.core.source3

import androidx.media3.common.Player
import androidx.media3.common.Tracks
import com.bitmovin.player.base.internal.Disposable
import com.bitmovin.player.core.exo.ExoPlayerAdapter
import com.bitmovin.player.core.exo.getSourceId
import com.bitmovin.player.core.source2.SourceProvider
import com.bitmovin.player.core.store.SourceAction
import com.bitmovin.player.core.store.StateStore
import com.bitmovin.player.core.trackselection.CodecPriorityTrackSelector

/**
 * Follows the period that ExoPlayer plays into the store: after a period transition the playing
 * source's active period id is the new period's uid in the playlist timeline, and the track selector
 * selects again with that source's selections, again once the period's tracks are known.
 */
internal class ActivePeriodTranslator(
    private val store: StateStore,
    private val sourceProvider: SourceProvider,
    private val exoPlayer: ExoPlayerAdapter,
    private val trackSelector: CodecPriorityTrackSelector,
) : Disposable {
    private val listener = object : Player.Listener {
        override fun onPositionDiscontinuity(
            oldPosition: Player.PositionInfo,
            newPosition: Player.PositionInfo,
            reason: Int,
        ) {
            if (oldPosition.periodUid == newPosition.periodUid) return
            val periodUid = newPosition.periodUid ?: return
            val sourceId = newPosition.mediaItem?.getSourceId() ?: return
            if (sourceProvider.getSourceById(sourceId) == null) return
            store.dispatch(SourceAction.SetActivePeriodId(sourceId, PeriodProvider.MediaPeriodId(periodUid)))
            trackSelector.invalidateTracks()
        }

        // A period that a seek reaches before it is prepared is first selected with the parameters last set.
        override fun onTracksChanged(tracks: Tracks) = trackSelector.invalidateTracks()
    }

    init {
        exoPlayer.addListener(listener)
    }

    override fun dispose() {
        exoPlayer.removeListener(listener)
    }
}
