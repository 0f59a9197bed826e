/*
 * Presents one playback source through the public source API by reading player store state from an
 * attached SourceBundle. setSourceState attaches a bundle and unload drops it, and every state
 * getter and setter reads the bundle at call time. When no bundle is attached, list getters return
 * empty lists, nullable getters return null, some accessors throw IllegalStateException and
 * setters emit an IncorrectApiUsage warning. While the connection state counts as casting, track
 * getters switch to the remote track values, and quality getters and setters emit
 * FeatureContextuallyUnsupported warnings. Event subscription calls pass straight through to the
 * event emitter.
 */
package com.bitmovin.player.core.source2

import com.bitmovin.player.api.TimeRange
import com.bitmovin.player.api.buffer.BufferLevel
import com.bitmovin.player.api.buffer.BufferType
import com.bitmovin.player.api.deficiency.SourceWarningCode
import com.bitmovin.player.api.event.SourceEvent
import com.bitmovin.player.api.live.SourceLiveConfig
import com.bitmovin.player.api.media.MediaType
import com.bitmovin.player.api.media.audio.AudioTrack
import com.bitmovin.player.api.media.audio.quality.AudioQuality
import com.bitmovin.player.api.media.subtitle.SubtitleTrack
import com.bitmovin.player.api.media.thumbnail.Thumbnail
import com.bitmovin.player.api.media.video.quality.VideoQuality
import com.bitmovin.player.api.source.LoadingState
import com.bitmovin.player.api.source.SourceConfig
import com.bitmovin.player.base.internal.plugin.DefaultExtensionPoint
import com.bitmovin.player.base.internal.plugin.ExtensionPoint
import com.bitmovin.player.base.internal.util.EnvironmentUtil
import com.bitmovin.player.core.events.SourceEventEmitter
import com.bitmovin.player.core.internal.SourceExtensionPoint
import com.bitmovin.player.core.internal.debug.maybeSetupDebugLogging
import com.bitmovin.player.core.store.SourceAction
import com.bitmovin.player.core.source.MediaSourceProvider
import com.bitmovin.player.core.storage.TrackMetadata
import com.bitmovin.player.core.quality.AudioQualityComponent
import com.bitmovin.player.core.videoquality.VideoQualityTracking
import com.bitmovin.player.core.util2.AdScheduleSet
import com.bitmovin.player.core.util.TimeUtils
import com.bitmovin.player.core.connection.ConnectionState
import com.bitmovin.player.core.connection.isConnectedOrDisconnecting
import com.bitmovin.player.core.selection.resolveQuality
import androidx.media3.exoplayer.drm.DrmSessionManagerProvider
import com.bitmovin.player.core.track.TrackIdMapper
import com.bitmovin.player.core.logging.DebugLogger
import com.bitmovin.player.core.store.availableAudioQualities
import com.bitmovin.player.core.store.availableAudioTracks
import com.bitmovin.player.core.store.availableSubtitleTracks
import com.bitmovin.player.core.store.availableVideoQualities
import com.bitmovin.player.core.store.selectedAudioQuality
import com.bitmovin.player.core.store.duration

import kotlin.reflect.KClass

/**
 * Keeps id, config and eventEmitter for its whole lifetime, while extension point behaviour is
 * delegated to its own DefaultExtensionPoint instance.
 */
internal class DefaultSource(
    override val id: String,
    override val config: SourceConfig,
    override val eventEmitter: SourceEventEmitter,
) : PlaybackSource, ExtensionPoint by DefaultExtensionPoint(), SourceExtensionPoint {
    /**
     * Null means detached; every store-backed answer comes from this reference, and setSourceState
     * replaces it as a whole.
     */
    private var bundle: SourceBundle? = null

    /**
     * True only for the exact Connected state; false when detached or while disconnecting.
     */
    private val isConnected: Boolean
        get() {
            return bundle?.store?.playerState?.connectionState?.value == ConnectionState.Connected
        }

    /**
     * Broader than isConnected: also true while disconnecting, so the casting branches stay in
     * effect until the disconnect completes; false when detached.
     */
    private val isCasting: Boolean
        get() {
            return bundle?.store?.playerState?.connectionState?.value?.isConnectedOrDisconnecting ?: false
        }

    /**
     * Runs once per instance, before any bundle can be attached, so the Info event carries only
     * environment and config.
     */
    init {
        maybeSetupDebugLogging(this, DebugLogger.Default)
        eventEmitter.emit(
            SourceEvent.Info(
                "Source created with environment ${EnvironmentUtil.getEnvironmentDescription()} and config $config",
            ),
        )
    }

    /**
     * Uses a plain let rather than ?.let so that the null case is handled inside the when:
     * detached or live gives 0.0..0.0, otherwise 0.0 to the converted duration, e.g. a duration
     * converting to 120.0 seconds gives 0.0..120.0.
     */
    private fun computeSeekableRange(): TimeRange {
        return bundle?.store?.metadataSource?.playbackSource?.value.let {
            when {
                it == null ->
                    TimeRange(0.0, 0.0)
                it.isLive() ->
                    TimeRange(0.0, 0.0)
                else ->
                    TimeRange(0.0, TimeUtils.toSeconds(it.duration))
            }
        }
    }

    /**
     * Attaches the bundle without checking for an existing one; a second call replaces the first.
     */
    override fun setSourceState(sourceBundle: SourceBundle) {
        bundle = sourceBundle
    }

    /**
     * After this, getters fall back to their detached defaults and setters only warn.
     */
    override fun unload() {
        bundle = null
    }

    /**
     * Throws when detached, unlike the list getters, which return empty.
     */
    override val deficiencyService: TrackMetadata
        get() {
            val source = bundle ?: throwSourceNotAttached()
            return source.deficiencyService
        }

    override val liveConfig: SourceLiveConfig
        get() {
            val source = bundle ?: throw IllegalStateException("Source is not attached")
            return source.liveConfig
        }

    /**
     * Null when detached, otherwise the bundle's metadata schedule.
     */
    override val adScheduleSet: AdScheduleSet?
        get() {
            val source = bundle ?: return null
            return source.metadataSchedule
        }

    /**
     * While casting, a warning is emitted on every read and the result is empty.
     */
    override val availableAudioQualities: List<AudioQuality>
        get() {
            val source = bundle ?: return emptyList()
            if (isCasting) {
                eventEmitter.emit(
                    SourceEvent.Warning(
                        SourceWarningCode.FeatureContextuallyUnsupported,
                        "Selecting fixed audio qualities is not supported while casting",
                    ),
                )
                return emptyList()
            }
            return source.store.metadataSource.availableAudioQualities()
        }

    /**
     * While casting, remote tracks are returned with null entries dropped.
     */
    override val availableAudioTracks: List<AudioTrack>
        get() {
            val source = bundle ?: return emptyList()
            if (isCasting) {
                return source.store.metadataSource.remoteAudioTracks.value.filterNotNull()
            }
            return source.store.metadataSource.availableAudioTracks()
        }

    override val availableSubtitleTracks: List<SubtitleTrack>
        get() {
            val source = bundle ?: return emptyList()
            if (isCasting) {
                return source.store.metadataSource.remoteSubtitleTracks.value.filterNotNull()
            }
            // Forced subtitle tracks are omitted locally; the remote list is not filtered this
            // way.
            return source.store.metadataSource.availableSubtitleTracks().filter { !it.isForced }
        }

    override val availableVideoQualities: List<VideoQuality>
        get() {
            val source = bundle ?: return emptyList()
            if (isCasting) {
                eventEmitter.emit(
                    SourceEvent.Warning(
                        SourceWarningCode.FeatureContextuallyUnsupported,
                        "Selecting fixed video qualities is not supported while casting",
                    ),
                )
                return emptyList()
            }
            return source.store.metadataSource.availableVideoQualities()
        }

    /**
     * The remote duration is used only when exactly Connected and this source is the active one;
     * e.g. connected but inactive reads the local duration, and detached or a null value yields
     * -1.0.
     */
    override val duration: Double
        get() {
            return if (isConnected && isActive) {
                bundle?.store?.metadataSource?.remoteDuration?.value
            } else {
                bundle?.store?.metadataSource?.duration()
            } ?: -1.0
        }

    override val loadingState: LoadingState
        get() {
            // Reports Unloaded when detached.
            return bundle?.store?.metadataSource?.loadingState?.value ?: LoadingState.Unloaded
        }

    /**
     * Compares the store's active source id with this id; false when detached.
     */
    override val isActive: Boolean
        get() {
            return bundle?.store?.playbackState?.activeSourceId?.value == id
        }

    override val isAttachedToPlayer: Boolean
        get() = bundle != null

    /**
     * False when detached or when no playback source is present.
     */
    override val isLive: Boolean
        get() {
            return bundle?.store?.metadataSource?.playbackSource?.value?.isLive() ?: false
        }

    override val seekableRange: TimeRange
        get() = computeSeekableRange()

    /**
     * While casting, a warning is emitted and the auto quality is returned instead of null.
     */
    override val selectedAudioQuality: AudioQuality?
        get() {
            val source = bundle ?: return null
            if (isCasting) {
                eventEmitter.emit(
                    SourceEvent.Warning(
                        SourceWarningCode.FeatureContextuallyUnsupported,
                        "Selecting fixed audio qualities is not supported while casting",
                    ),
                )
                // while audio quality selection is not supported when casting, Auto audio quality is always returned.
                return AudioQualityComponent.autoQuality
            }
            // The local path resolves the selected quality through resolveQuality; null if nothing
            // is selected.
            return source.store.metadataSource
                .selectedAudioQuality()
                ?.resolveQuality()
        }

    override val selectedVideoQuality: VideoQuality?
        get() {
            val source = bundle ?: return null
            if (isCasting) {
                eventEmitter.emit(
                    SourceEvent.Warning(
                        SourceWarningCode.FeatureContextuallyUnsupported,
                        "Selecting fixed video qualities is not supported while casting",
                    ),
                )
                // while video quality selection is not supported when casting, Auto video quality is always returned.
                return VideoQualityTracking.autoQuality
            }
            // Read directly from the metadata's current videoQuality value, with no resolve step,
            // unlike audio.
            return source.store.metadataSource.videoQuality.value
        }

    /**
     * When detached, or when the provider gives null, a default BufferLevel built only from media
     * and type is returned.
     */
    override fun getBufferLevel(type: BufferType, media: MediaType): BufferLevel {
        return bundle?.bufferLevelProvider?.getLevel(type, media)
            ?: BufferLevel(media = media, type = type)
    }

    /**
     * Null when detached or when the service has no thumbnail for that time.
     */
    override fun getThumbnail(time: Double): Thumbnail? {
        return bundle?.thumbnailService?.getThumbnail(time)
    }

    /**
     * Throws when detached.
     */
    override val mediaSourceProvider: MediaSourceProvider
        get() {
            val source = bundle ?: throwSourceNotAttached()
            return source.mediaSourceFactory
        }

    /**
     * Throws when detached.
     */
    override val trackState: DrmSessionManagerProvider
        get() {
            val source = bundle ?: throwSourceNotAttached()
            return source.drmSessionManagerProvider
        }

    /**
     * Locally the audio track is taken from the selected audio quality's track, so it is null when
     * no quality is selected.
     */
    override val selectedAudioTrack: AudioTrack?
        get() {
            val source = bundle ?: return null
            if (isCasting) {
                return source.store.metadataSource.remoteSelectedAudioTrack.value
            }
            return source.store.metadataSource.selectedAudioQuality()?.track
        }

    override val selectedSubtitleTrack: SubtitleTrack?
        get() {
            val source = bundle ?: return null
            if (isCasting) {
                return source.store.metadataSource.remoteSelectedSubtitleTrack.value
            }
            // A forced track is reported as null, matching the forced-track filter in
            // availableSubtitleTracks.
            return source.store.metadataSource.subtitleTrack.value?.takeIf { !it.isForced }
        }

    /**
     * Requires attachment and no casting, each with its own warning, then looks up the track among
     * all available subtitle tracks, forced ones included.
     */
    override fun removeSubtitleTrack(trackId: String) {
        if (!isAttachedToPlayer) {
            emitNotAttachedWarning("removeSubtitleTrack")
            return
        }

        if (isCasting) {
            eventEmitter.emit(
                SourceEvent.Warning(
                    SourceWarningCode.FeatureContextuallyUnsupported,
                    "Removing subtitle tracks is not supported while casting",
                ),
            )
            return
        }

        // An unknown trackId returns silently, without a warning.
        val track = bundle?.store?.metadataSource
            ?.availableSubtitleTracks()
            ?.firstOrNull { it.id == trackId } ?: return

        val isActiveTrack = bundle?.store?.metadataSource?.subtitleTrack?.value?.id == trackId

        // If the track being removed is the current one, the selection is cleared before the
        // denylist action is dispatched for this source id.
        if (isActiveTrack) {
            bundle?.mediaTrackSelector?.setSubtitleTrack(null)
        }

        bundle?.store?.dispatch(
            SourceAction.DenylistSubtitleTrack(id, track),
        )
    }

    override fun setAudioQuality(qualityId: String) {
        if (!isAttachedToPlayer) {
            emitNotAttachedWarning("setAudioQuality")
            return
        }

        if (isCasting) {
            eventEmitter.emit(
                SourceEvent.Warning(
                    SourceWarningCode.FeatureContextuallyUnsupported,
                    "Selecting fixed audio qualities is not supported while casting",
                ),
            )
            return
        }

        // Safe call still guards against the bundle being null despite the earlier attachment
        // check.
        bundle?.mediaTrackSelector?.setAudioQuality(qualityId)
    }

    override fun setAudioTrack(trackId: String) {
        if (!isAttachedToPlayer) {
            emitNotAttachedWarning("setAudioTrack")
            return
        }

        // Forwarded to the track selector whatever the casting state is.
        bundle?.mediaTrackSelector?.setAudioTrack(trackId)
    }

    override fun setSubtitleTrack(trackId: String?) {
        if (!isAttachedToPlayer) {
            emitNotAttachedWarning("setSubtitleTrack")
            return
        }

        // A null trackId is passed through to the selector as is.
        bundle?.mediaTrackSelector?.setSubtitleTrack(trackId)
    }

    override fun setVideoQuality(qualityId: String) {
        if (!isAttachedToPlayer) {
            emitNotAttachedWarning("setVideoQuality")
            return
        }
        if (isCasting) {
            eventEmitter.emit(
                SourceEvent.Warning(
                    SourceWarningCode.FeatureContextuallyUnsupported,
                    "Selecting fixed video qualities is not supported while casting",
                ),
            )
            return
        }

        // Reached only when attached and not casting.
        bundle?.mediaTrackSelector?.setVideoQuality(qualityId)
    }

    /**
     * Subscription methods only delegate to the event emitter and work whether or not a bundle is
     * attached.
     */
    override fun <E : SourceEvent> next(eventClass: KClass<E>, action: (E) -> Unit) {
        eventEmitter.next(eventClass, action)
    }

    override fun <E : SourceEvent> on(eventClass: KClass<E>, action: (E) -> Unit) {
        eventEmitter.on(eventClass, action)
    }

    override fun <E : SourceEvent> off(eventClass: KClass<E>, action: (E) -> Unit) {
        eventEmitter.off(eventClass, action)
    }

    override fun <E : SourceEvent> off(action: (E) -> Unit) {
        eventEmitter.off(action)
    }

    override val audioTrackIdStorage: TrackIdMapper
        get() {
            val source = bundle ?: throwSourceNotAttached()
            return source.audioTrackIdStorage
        }

    /**
     * Its Nothing return type lets "bundle ?: throwSourceNotAttached()" type-check as a non-null
     * SourceBundle.
     */
    private fun throwSourceNotAttached(): Nothing = throw IllegalStateException("Source is not attached")

    /**
     * Builds the message from the method name, e.g. "Source is not attached, therefore
     * setAudioTrack has no effect".
     */
    private fun emitNotAttachedWarning(methodName: String) {
        eventEmitter.emit(
            SourceEvent.Warning(
                SourceWarningCode.IncorrectApiUsage,
                String.format("Source is not attached, therefore %s has no effect", methodName),
            ),
        )
    }
}
