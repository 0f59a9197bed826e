/*
 * Extends the public Source with what the source2 playback code reads from each source. This
 * covers an identifier, an event emitter, a media source provider, a live flag and live config,
 * track and warning collaborators, an optional ad schedule set and buffer levels per buffer and
 * media type. It also adds calls to set the source's state and to unload it.
 */
package com.bitmovin.player.core.source2

import androidx.media3.exoplayer.drm.DrmSessionManagerProvider
import com.bitmovin.player.api.buffer.BufferLevel
import com.bitmovin.player.api.buffer.BufferType
import com.bitmovin.player.api.live.SourceLiveConfig
import com.bitmovin.player.api.media.MediaType
import com.bitmovin.player.api.source.Source
import com.bitmovin.player.core.events.SourceEventEmitter
import com.bitmovin.player.core.source.MediaSourceProvider
import com.bitmovin.player.core.track.TrackIdMapper
import com.bitmovin.player.core.storage.TrackMetadata
import com.bitmovin.player.core.util2.AdScheduleSet

/**
 * Represents a playback source with access to state, configuration, and event handling.
 */
internal interface PlaybackSource : Source {

    val id: String

    val trackState: DrmSessionManagerProvider

    val eventEmitter: SourceEventEmitter

    val mediaSourceProvider: MediaSourceProvider

    val deficiencyService: TrackMetadata

    val isLive: Boolean

    val liveConfig: SourceLiveConfig?

    val audioTrackIdStorage: TrackIdMapper

    /**
     * Nullable, so a source need not carry an ad schedule set.
     */
    val adScheduleSet: AdScheduleSet?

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
