package com.bitmovin.player.core.source2

import com.bitmovin.player.api.buffer.BufferLevel
import com.bitmovin.player.api.buffer.BufferType
import com.bitmovin.player.api.live.SourceLiveConfig
import com.bitmovin.player.api.media.MediaType
import com.bitmovin.player.api.source.Source
import com.bitmovin.player.core.deficiency.DeficiencyService
import com.bitmovin.player.core.events.SourceEventEmitter
import com.bitmovin.player.core.source.MediaSourceProvider
import com.bitmovin.player.core.track.TrackIdMapper
import com.bitmovin.player.core.trackstate.TrackState
import com.bitmovin.player.core.util.AdScheduleSet

/**
 * Represents a playback source with access to state, configuration, and event handling.
 */
interface PlaybackSource : Source {

    val id: String

    val trackState: TrackState

    val eventEmitter: SourceEventEmitter

    val mediaTracks: MediaSourceProvider

    val deficiencyService: DeficiencyService

    val isLive: Boolean

    val liveConfig: SourceLiveConfig?

    val playerAnalytics: TrackIdMapper

    val playbackInfo: AdScheduleSet

    fun getBufferLevel(type: BufferType, mediaType: MediaType): BufferLevel

    /**
     * Sets the state for this source.
     */
    fun setSourceState(state: SourceBundle)

    /**
     * Unloads this source.
     */
    fun unload()
}
