/*
 * Serves a DASH manifest with English and German AAC audio sets and plays it through an
 * ExoPlayerWrapper. The wrapper is built from the SDK's codec-priority track selector, load
 * control, state store and analytics collector. attachedSource creates a source and attaches it
 * with setSourceState to a hand-built SourceBundle, mixing real store-backed components with no-op
 * stubs. The first test feeds the first non-empty Tracks into the EventBus and waits until the
 * source lists both audio tracks. It then selects German and expects the store's preferred track
 * to change and the selector's tracks to be invalidated exactly once. The second test checks that
 * unknown ids change nothing, that auto picks the auto qualities, and that a source never attached
 * only warns.
 */
package com.bitmovin.player.core.source2

import com.bitmovin.player.core.serveFiles
import android.media.MediaFormat
import android.os.Handler
import android.os.Looper
import androidx.media3.common.Format
import androidx.media3.common.MediaItem
import androidx.media3.common.MimeTypes
import androidx.media3.common.Player
import androidx.media3.common.Timeline
import androidx.media3.common.Tracks
import androidx.media3.datasource.DefaultHttpDataSource
import androidx.media3.exoplayer.analytics.ReadingPeriodTracker
import androidx.media3.exoplayer.dash.DashMediaSource
import androidx.media3.exoplayer.drm.DefaultDrmSessionManagerProvider
import androidx.media3.exoplayer.drm.DrmSessionManagerProvider
import androidx.media3.exoplayer.source.DefaultCompositeSequenceableLoaderFactory
import androidx.media3.exoplayer.source.MediaPeriod
import androidx.media3.exoplayer.source.MediaSource
import androidx.media3.exoplayer.trackselection.ExoTrackSelection
import com.bitmovin.player.api.PlayerConfig
import com.bitmovin.player.api.deficiency.SourceWarningCode
import com.bitmovin.player.api.event.SourceEvent
import com.bitmovin.player.api.live.SourceLiveConfig
import com.bitmovin.player.api.source.SourceConfig
import com.bitmovin.player.api.source.SourceType
import com.bitmovin.player.base.internal.util.ScopeProvider
import com.bitmovin.player.core.analytics.ReadingPeriodAnalyticsCollector
import com.bitmovin.player.core.audio.PreferredAudioProcessor
import com.bitmovin.player.core.buffer.SourceBufferLevelSource
import com.bitmovin.player.core.drm3.HlsDrmDataObserver
import com.bitmovin.player.core.events.PlayerEventEmitter
import com.bitmovin.player.core.exo.ExoPlayerConfig
import com.bitmovin.player.core.exo.ExoPlayerWrapper
import com.bitmovin.player.core.exo.LoadControl
import com.bitmovin.player.core.exo.RendererReportProcessor
import com.bitmovin.player.core.factories.ActivePeriodProcessor
import com.bitmovin.player.core.factories.EventBus
import com.bitmovin.player.core.factories.TrackChangeListener
import com.bitmovin.player.core.factories.TrackSelectionController
import com.bitmovin.player.core.media.MediaSourceListener
import com.bitmovin.player.core.metadata.ManifestSource
import com.bitmovin.player.core.metadata.ScteMetadataTranslator
import com.bitmovin.player.core.network.ManualBandwidthMeter
import com.bitmovin.player.core.quality.AudioQualityComponent
import com.bitmovin.player.core.quality.AudioQualityProvider
import com.bitmovin.player.core.quality.ConnectionQualityTracker
import com.bitmovin.player.core.source.MediaSourceProvider
import com.bitmovin.player.core.source.createSource
import com.bitmovin.player.core.source3.PeriodId
import com.bitmovin.player.core.source3.PeriodProvider
import com.bitmovin.player.core.storage.ErrorEventEmitter
import com.bitmovin.player.core.storage.SourceErrorEventEmitter
import com.bitmovin.player.core.store.DefaultPlayerStateStore
import com.bitmovin.player.core.store.DefaultStateStore
import com.bitmovin.player.core.store.PlaybackStateFlow
import com.bitmovin.player.core.store.PlayerStore
import com.bitmovin.player.core.store.RegistryImpl
import com.bitmovin.player.core.store.SourceAction
import com.bitmovin.player.core.store.SourceStore
import com.bitmovin.player.core.subtitle.ForcedSubtitleTrackProcessor
import com.bitmovin.player.core.subtitle.SubtitleTrackManager
import com.bitmovin.player.core.subtitle.SubtitleTrackSync
import com.bitmovin.player.core.thumbnail.ThumbnailService
import com.bitmovin.player.core.timeshift.DvrWindowListener
import com.bitmovin.player.core.timeshift.SourceDurationTracker
import com.bitmovin.player.core.track.AudioTrackManager
import com.bitmovin.player.core.track.AudioTrackManager2
import com.bitmovin.player.core.track.DefaultAudioTrackMapper
import com.bitmovin.player.core.track.DownloadQualityTranslator
import com.bitmovin.player.core.track.TrackIdRegistry
import com.bitmovin.player.core.trackselection.CallbackAdaptiveTrackSelection.CallbackAdaptiveTrackSelectionFactory
import com.bitmovin.player.core.trackselection.CodecPriorityTrackSelector
import com.bitmovin.player.core.transform.DateRangeMetadataTranslator
import com.bitmovin.player.core.videoquality.QualitySession
import com.bitmovin.player.core.videoquality.SourceQualityMonitor
import com.bitmovin.player.core.videoquality.VideoQualityTracking
import com.bitmovin.player.core.util2.CompositeAdSchedule
import com.bitmovin.player.core.util2.DefaultAdSchedule
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.shadows.MediaCodecInfoBuilder
import org.robolectric.shadows.ShadowLooper
import org.robolectric.shadows.ShadowMediaCodecList
import java.util.concurrent.TimeUnit

/** A source attached to its SourceBundle lists the tracks of a DASH manifest served from 127.0.0.1, and a selection reaches the track selector. */
@RunWith(RobolectricTestRunner::class)
class DefaultSourceTracksTest {
    /**
     * Builds one AAC adaptation set for a language, with 64 and 128 kbit/s representations named
     * after the language. Only /a.mpd is served, so the tests rely on the tracks the manifest
     * declares.
     */
    private fun audioSet(lang: String) = """<AdaptationSet mimeType="audio/mp4" codecs="mp4a.40.2" lang="$lang">
        <Representation id="$lang-64" bandwidth="64000"><BaseURL>$lang-64.mp4</BaseURL><SegmentBase indexRange="0-99"/></Representation>
        <Representation id="$lang-128" bandwidth="128000"><BaseURL>$lang-128.mp4</BaseURL><SegmentBase indexRange="0-99"/></Representation>
        </AdaptationSet>"""
    /**
     * The static four-second period lists en before de, which fixes the order the track assertions
     * expect.
     */
    private val mpd = """<MPD xmlns="urn:mpeg:dash:schema:mpd:2011" type="static" mediaPresentationDuration="PT4S" minBufferTime="PT1S"
        profiles="urn:mpeg:dash:profile:isoff-on-demand:2011"><Period>${audioSet("en")}${audioSet("de")}</Period></MPD>""".toByteArray()
    private val server = serveFiles(mapOf("/a.mpd" to mpd))
    private val context = RuntimeEnvironment.getApplication()
    private val handler = Handler(Looper.getMainLooper())
    private val scope = ScopeProvider.create()
    private val playerConfig = PlayerConfig()
    private val playerEmitter = PlayerEventEmitter(handler)
    private val stateStore = DefaultStateStore(DefaultPlayerStateStore(RegistryImpl(), PlayerStore()), PlaybackStateFlow())
    /**
     * Counts the track selector's invalidateTracks calls; the first test expects exactly one after
     * a single audio selection.
     */
    private var invalidations = 0
    /**
     * The override only counts the call and still calls super, so the selector keeps its normal
     * behaviour.
     */
    private val trackSelector = object : CodecPriorityTrackSelector(context, CallbackAdaptiveTrackSelectionFactory(playerConfig), playerConfig) {
        override fun invalidateTracks() {
            invalidations++
            super.invalidateTracks()
        }
    }
    /**
     * The tracker stub reports no reading period for any renderer and ignores updates.
     */
    private val collector = ReadingPeriodAnalyticsCollector(object : ReadingPeriodTracker {
        override fun getReadingPeriodIdForRenderer(rendererIndex: Int): MediaSource.MediaPeriodId? = null
        override fun updateReadingPeriodIdForRenderer(rendererIndex: Int, readingPeriodId: MediaSource.MediaPeriodId?) = Unit
    })
    private val loadControl = LoadControl()
    private val exoPlayer = ExoPlayerWrapper(
        context, stateStore, scope, playerEmitter, trackSelector, loadControl, collector,
        RendererReportProcessor(scope, collector, ErrorEventEmitter(context, playerEmitter)), ManualBandwidthMeter(),
        ExoPlayerConfig(emptyList(), false, false, false, false, false, emptySet(), null, null),
    )

    /**
     * Runs at most 500 rounds of 10 ms looper time plus a 5 ms real sleep. If the condition never
     * holds it returns quietly, and the assertion after it reports the failure.
     */
    private fun idleUntil(condition: () -> Boolean) {
        for (i in 0 until 500) {
            if (condition()) return
            ShadowLooper.idleMainLooper(10, TimeUnit.MILLISECONDS)
            Thread.sleep(5)
        }
    }

    @After
    fun tearDown() {
        exoPlayer.release()
        server.stop(0)
    }

    /** Makes the source of the served manifest and attaches it to its bundle, as the source's DI scope builds it. */
    private fun attachedSource(): Triple<PlaybackSource, SourceStore, EventBus> {
        // The url carries the server's real port, so the DashMediaSource built by the stub
        // provider below fetches the served manifest.
        val source = createSource(SourceConfig("http://127.0.0.1:${server.address.port}/a.mpd", SourceType.Dash))
        val store = SourceStore(stateStore, source.id)
        val emitter = source.eventEmitter
        // This registry is shared by the audio track mapper and the bundle. The EventBus gets a
        // separate registry of its own.
        val audioTrackIds = TrackIdRegistry()
        val deficiencyService = SourceErrorEventEmitter(emitter)
        // The provider holds only this source and reports it as active, which the mapper and
        // ActivePeriodProcessor read.
        val sourceProvider = object : SourceProvider {
            override val sources = listOf(source)
            override val activeSourceOrNull = source
        }
        val eventBus = EventBus(
            source.id, store, DefaultAudioTrackMapper(source.id, sourceProvider, AudioQualityProvider(), deficiencyService, audioTrackIds),
            TrackIdRegistry(),
        )
        // setSourceState attaches the bundle. Listener, thumbnail and metadata translators are
        // no-op stubs, while the track, quality and subtitle components run against the shared
        // store, emitter and track selector.
        source.setSourceState(
            SourceBundle(
                exoPlayer, store, null, SourceDurationTracker(scope, store, playerEmitter),
                object : MediaSourceListener {
                    override fun start() = Unit
                    override fun onSourceTimelineChanged(mediaSource: MediaSource, timeline: Timeline) = Unit
                    override fun onSourceCreated(mediaSource: MediaSource) = Unit
                    override fun onSourceReleased(mediaSource: MediaSource) = Unit
                    override fun onMediaPeriodPrepared(initialPeriodUid: Any, mediaPeriod: MediaPeriod) = Unit
                    override fun onTrackSelectionsChanged(periodUid: Any, exoTrackSelections: Array<out ExoTrackSelection>) = Unit
                    override fun setSubtitleFormats(subtitleFormats: List<Format>) = Unit
                    override fun dispose() = Unit
                },
                object : ThumbnailService {
                    override fun getThumbnail(time: Double) = null
                    override fun dispose() = Unit
                },
                CompositeAdSchedule(emptyList()),
                object : MediaSourceProvider {
                    // The DRM provider argument is ignored. Each call builds a new DashMediaSource
                    // for the source url, tagged with the source id.
                    override fun createMediaSource(drmSessionManagerProvider: DrmSessionManagerProvider) =
                        DashMediaSource.Factory(DefaultHttpDataSource.Factory()).createMediaSource(
                            MediaItem.Builder().setUri(source.config.url).setTag(source.id).build(),
                        )
                },
                QualitySession(scope, store, emitter),
                ManifestSource(scope, source.id, store, emitter, exoPlayer, DefaultAdSchedule()),
                object : ScteMetadataTranslator { override fun dispose() = Unit },
                object : DateRangeMetadataTranslator { override fun dispose() = Unit },
                DvrWindowListener(source.id, store, emitter, exoPlayer),
                HlsDrmDataObserver(source.id, scope, store, emitter, exoPlayer),
                DefaultDrmSessionManagerProvider(), DefaultCompositeSequenceableLoaderFactory(),
                SourceBufferLevelSource(source.id, store, loadControl),
                DownloadQualityTranslator(source.id, store, emitter),
                TrackSelectionController(source.id, store),
                TrackChangeListener(source.id, store, eventBus, exoPlayer),
                SourceQualityMonitor(store, emitter, trackSelector, scope),
                SubtitleTrackManager(scope, store, emitter), SubtitleTrackSync(store, emitter, trackSelector, scope),
                ForcedSubtitleTrackProcessor(source.id, store, scope),
                audioTrackIds, AudioTrackManager(scope, store, emitter), AudioTrackManager2(scope, store, emitter),
                PreferredAudioProcessor(store, trackSelector, scope), ConnectionQualityTracker(source.id, store, scope),
                deficiencyService, ActivePeriodProcessor(source.id, scope, sourceProvider, store, emitter, exoPlayer),
                SourceLiveConfig(),
            ),
        )
        return Triple(source, store, eventBus)
    }

    @Test
    fun `the source lists the manifest's audio tracks and an audio track selection reaches the track selector`() {
        // Adds an AAC decoder to Robolectric's codec list before the player is given the tracks.
        ShadowMediaCodecList.addCodec(
            MediaCodecInfoBuilder.newBuilder().setName("aac.decoder").setCapabilities(
                MediaCodecInfoBuilder.CodecCapabilitiesBuilder.newBuilder()
                    .setMediaFormat(MediaFormat.createAudioFormat(MimeTypes.AUDIO_AAC, 44100, 2)).build(),
            ).build(),
        )
        val (source, store, eventBus) = attachedSource()
        // The period is registered with its first tracks as the source's media source listener does it once the
        // period is prepared (source3.SourceStateAggregator); later track changes come through TrackChangeListener.
        exoPlayer.addListener(object : Player.Listener {
            override fun onTracksChanged(tracks: Tracks) {
                // Takes the uid of period 0 with ids requested, and returns if it is null.
                val uid = exoPlayer.currentTimeline.getPeriod(0, Timeline.Period(), true).uid ?: return
                // Only the first non-empty Tracks are registered. Once an active period id is set,
                // later callbacks skip this step.
                if (store.metadataSource.activePeriodId.value != null || tracks.isEmpty) return
                // The same uid is passed for both parts of the PeriodId because the manifest has a
                // single period.
                eventBus.updateTracks(PeriodId.create(uid, uid), tracks)
                store.dispatch(SourceAction.SetActivePeriodId(source.id, PeriodProvider.MediaPeriodId(uid)))
            }
        })
        val trackEvents = mutableListOf<SourceEvent>()
        source.on(SourceEvent.AudioTrackAdded::class) { trackEvents += it }

        // The stub provider ignores trackState and returns a fresh DashMediaSource.
        exoPlayer.setMediaSources2(listOf(source.mediaSourceProvider.createMediaSource(source.trackState)), false)
        // Waits for both audio sets to appear as tracks on the source.
        idleUntil { source.availableAudioTracks.size == 2 }

        assertEquals(listOf("en", "de"), source.availableAudioTracks.map { it.language })
        // Both the list and the AudioTrackAdded events follow manifest order, en then de.
        assertEquals(listOf("en", "de"), trackEvents.map { (it as SourceEvent.AudioTrackAdded).audioTrack.language })
        // Index 1 is the German track, by manifest order.
        source.setAudioTrack(source.availableAudioTracks[1].id)
        idleUntil { invalidations > 0 }
        assertEquals("de", store.metadataSource.preferredAudioTrack.value?.language)
        // Exactly one invalidation shows that one selection reached the selector once.
        assertEquals(1, invalidations)
    }

    @Test
    fun `selections by unknown ids change nothing, auto selects the auto quality, and a detached source only warns`() {
        val (source, store, _) = attachedSource()
        // No track or quality has the id "none", so none of these four calls may change any
        // selection.
        source.setVideoQuality("none")
        source.setAudioQuality("none")
        source.setAudioTrack("none")
        source.setSubtitleTrack("none")
        ShadowLooper.idleMainLooper()
        // After idling, the selections read null, showing the unmatched ids were dropped rather
        // than stored.
        assertEquals(null, source.selectedVideoQuality)
        assertEquals(null, store.metadataSource.preferredAudioQuality.value)
        assertEquals(null, store.metadataSource.preferredAudioTrack.value)

        // "auto" is accepted for both and resolves to the shared auto-quality objects.
        source.setVideoQuality("auto")
        source.setAudioQuality("auto")
        assertEquals(VideoQualityTracking.autoQuality, source.selectedVideoQuality)
        assertEquals(AudioQualityComponent.autoQuality, store.metadataSource.preferredAudioQuality.value)

        // This source is never given a bundle, so its setVideoQuality emits an IncorrectApiUsage
        // warning and its quality list stays empty.
        val detached = createSource(SourceConfig("http://127.0.0.1/b.mpd", SourceType.Dash))
        val warnings = mutableListOf<SourceEvent.Warning>()
        detached.on(SourceEvent.Warning::class) { warnings += it }
        detached.setVideoQuality("auto")
        ShadowLooper.idleMainLooper()
        assertEquals(listOf(SourceWarningCode.IncorrectApiUsage), warnings.map { it.code })
        assertEquals(emptyList<Any>(), detached.availableVideoQualities)
    }
}

