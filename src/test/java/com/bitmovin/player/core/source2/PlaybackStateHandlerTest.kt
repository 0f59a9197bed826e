/*
 * Runs end-to-end tests on Robolectric. A real ExoPlayer built by PlayerModuleFactoryFactory, the
 * shared state store and the player handlers are wired to a generated WAV file served from a local
 * server. The first test loads a progressive source, plays it, pauses it, seeks it and plays it to
 * the end, checking the order of events on each step. The second test loads a path the server
 * lacks and checks the source error code reported through the source's TrackMetadata. Background
 * loading only moves on while pumpUntil advances the main looper and sleeps, so every wait goes
 * through it.
 */
package com.bitmovin.player.core.source2

import android.os.Handler
import android.os.Looper
import androidx.media3.common.Player
import androidx.media3.datasource.DefaultHttpDataSource
import androidx.media3.exoplayer.analytics.ReadingPeriodTracker
import androidx.media3.exoplayer.dash.BaseUrlExclusionList
import androidx.media3.exoplayer.source.DefaultCompositeSequenceableLoaderFactory
import androidx.media3.exoplayer.source.MediaSource
import com.bitmovin.player.api.PlayerConfig
import com.bitmovin.player.api.SeekMode
import com.bitmovin.player.api.deficiency.PlayerErrorCode
import com.bitmovin.player.api.deficiency.SourceErrorCode
import com.bitmovin.player.api.deficiency.SourceWarningCode
import com.bitmovin.player.api.event.PlayerEvent
import com.bitmovin.player.api.event.SourceEvent
import com.bitmovin.player.api.source.LoadingState
import com.bitmovin.player.api.live.SourceLiveConfig
import com.bitmovin.player.api.source.SourceConfig
import com.bitmovin.player.api.source.SourceType
import com.bitmovin.player.base.internal.util.ScopeProvider
import com.bitmovin.player.core.analytics.ReadingPeriodAnalyticsCollector
import com.bitmovin.player.core.events.PlayerEventEmitter
import com.bitmovin.player.core.events.SourceEventRelay
import com.bitmovin.player.core.exo.ExoPlayerConfig
import com.bitmovin.player.core.exo.LoadControl
import com.bitmovin.player.core.exo.PlayerModuleFactoryFactory
import com.bitmovin.player.core.exo.RendererReportProcessor
import com.bitmovin.player.core.network.ManualBandwidthMeter
import com.bitmovin.player.core.source.DataSourceFactoryHolder
import com.bitmovin.player.core.source.MediaSourceFactoryImpl
import com.bitmovin.player.core.storage.PlayerDeficiencyService
import com.bitmovin.player.core.storage.TrackMetadata
import com.bitmovin.player.core.store.DefaultPlayerStateStore
import com.bitmovin.player.core.store.SourceStore
import com.bitmovin.player.core.store.DefaultStateStore
import com.bitmovin.player.core.store.PlaybackStateFlow
import com.bitmovin.player.core.store.PlayerStore
import com.bitmovin.player.core.store.RegistryImpl
import com.bitmovin.player.core.store.pause
import com.bitmovin.player.core.store.play
import com.bitmovin.player.core.timeshift.PlaybackTimeTranslator
import com.bitmovin.player.core.trackselection.CallbackAdaptiveTrackSelection.CallbackAdaptiveTrackSelectionFactory
import com.bitmovin.player.core.trackselection.CodecPriorityTrackSelector
import com.bitmovin.player.core.util.MediaItemBuilder
import com.bitmovin.player.core.buffer.BufferSource
import com.bitmovin.player.core.factories.EventBus
import com.bitmovin.player.core.factories.ScopeRegistry
import com.bitmovin.player.core.media.MediaSourceListener
import com.bitmovin.player.core.source.wrapWithTimeline
import com.bitmovin.player.core.source3.PeriodProvider
import com.bitmovin.player.core.source3.SourceStateAggregator
import com.bitmovin.player.core.track.TrackIdMapper
import com.bitmovin.player.core.track.AudioTrackMapper
import com.bitmovin.player.api.media.audio.AudioTrack
import com.bitmovin.player.api.media.audio.quality.AudioQuality
import androidx.media3.common.Tracks
import androidx.media3.common.TrackGroup
import com.bitmovin.player.core.seek.SeekService
import com.bitmovin.player.core.store.PlayerAction
import com.bitmovin.player.core.timeshift.SeekHandler
import java.lang.reflect.Proxy
import com.bitmovin.player.core.serveFiles
import com.bitmovin.player.core.silentWav
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.shadows.ShadowLooper
import java.util.concurrent.TimeUnit

/** Loads and plays one second of audio served from 127.0.0.1 through the local playback service, the ExoPlayer wrapper, the store and its handlers. */
@RunWith(RobolectricTestRunner::class)
class PlaybackStateHandlerTest {
    /**
     * The first test asserts that this file lasts 1000 ms as a player duration.
     */
    private val wav = silentWav(8000)
    /**
     * Only /a.wav is served; the second test expects /missing.wav to fail with an HTTP status
     * error.
     */
    private val server = serveFiles(mapOf("/a.wav" to wav))
    private val context = RuntimeEnvironment.getApplication()
    private val emitter = PlayerEventEmitter(Handler(Looper.getMainLooper()))
    /**
     * One store serves the player, the handlers and the source stores, so a dispatch from any of
     * them is seen by all the others.
     */
    private val store = DefaultStateStore(DefaultPlayerStateStore(RegistryImpl(), PlayerStore()), PlaybackStateFlow())
    private val playerConfig = PlayerConfig()
    /**
     * The tracker knows no reading period for any renderer and ignores updates.
     */
    private val collector = ReadingPeriodAnalyticsCollector(object : ReadingPeriodTracker {
        override fun getReadingPeriodIdForRenderer(rendererIndex: Int): MediaSource.MediaPeriodId? = null
        override fun updateReadingPeriodIdForRenderer(rendererIndex: Int, readingPeriodId: MediaSource.MediaPeriodId?) = Unit
    })
    /**
     * Player errors and warnings are dropped here; the source error test collects its codes
     * through TrackMetadata instead.
     */
    private val deficiencyService = object : PlayerDeficiencyService {
        override fun report(errorCode: PlayerErrorCode, error: Any?, message: String) = Unit
        override fun emit(event: PlayerEvent.Warning) = Unit
    }
    private val trackSelector = CodecPriorityTrackSelector(context, CallbackAdaptiveTrackSelectionFactory(playerConfig), playerConfig)
    /**
     * Each test gets its own player, and tearDown releases it.
     */
    private val exoPlayer = PlayerModuleFactoryFactory.newInstance(
        context, store, ScopeProvider.create(), emitter,
        trackSelector, LoadControl(), collector, RendererReportProcessor(ScopeProvider.create(), collector, deficiencyService), ManualBandwidthMeter(),
        ExoPlayerConfig(emptyList(), false, false, false, true, true, emptySet(), null, null),
    )

    @After
    fun tearDown() {
        // The player is released and the server stopped after each test.
        exoPlayer.release()
        server.stop(0)
    }

    // The player source of a file on the server: its id, config and deficiency service
    private fun source(path: String, deficiencyService: TrackMetadata? = null): PlaybackSource {
        val config = SourceConfig("http://127.0.0.1:${server.address.port}$path", SourceType.Progressive)
        // The proxy answers getId, getConfig and getDeficiencyService by method name. Any other
        // method finds no key in the map and returns null.
        return Proxy.newProxyInstance(javaClass.classLoader, arrayOf(PlaybackSource::class.java)) { _, method, _ ->
            mapOf("getId" to path, "getConfig" to config, "getDeficiencyService" to deficiencyService)[method.name]
        } as PlaybackSource
    }

    /**
     * The single source is also the active one, so any lookup of the active source finds it.
     */
    private fun sourceProvider(source: PlaybackSource) = object : SourceProvider {
        override val sources = listOf(source)
        override val activeSourceOrNull = source
    }

    /**
     * Builds a progressive media source whose three data source slots all use one
     * DefaultHttpDataSource factory. When a listener is given, the source is wrapped with the
     * timeline so the listener sees its periods.
     */
    private fun load(source: PlaybackSource, listener: MediaSourceListener? = null) {
        val http = DefaultHttpDataSource.Factory()
        val factories = MediaSourceFactoryImpl(
            DefaultSdkConfig(context, playerConfig), SourceLiveConfig(), DefaultCompositeSequenceableLoaderFactory(), BaseUrlExclusionList(), SourceEventRelay(Handler(Looper.getMainLooper())),
        )
        val mediaSource = factories.createProgressiveFactory(DataSourceFactoryHolder(http, http, http))
            .createMediaSource(MediaItemBuilder.build(source, null, playerConfig))
        exoPlayer.setMediaSources2(listOf(listener?.let { mediaSource.wrapWithTimeline(it, source.config.options) } ?: mediaSource), false)
    }

    /**
     * Tries up to 1000 rounds, each advancing the main looper by 10 ms and then sleeping 2 ms so
     * loader threads can progress. It returns as soon as done() holds. On a timeout it returns
     * silently, and the assertions that follow report the failure.
     */
    private fun pumpUntil(done: () -> Boolean) {
        repeat(1000) {
            if (done()) return
            ShadowLooper.idleMainLooper(10, TimeUnit.MILLISECONDS)
            Thread.sleep(2)
        }
    }

    @Test
    fun `a source config loads and plays, pauses and seeks with the matching events, and its end gives PlaybackFinished`() {
        val source = source("/a.wav")
        val sourceProvider = sourceProvider(source)
        // The time translator and the time shift service do nothing, since the progressive source
        // has no time shift.
        val timeTranslator = object : PlaybackTimeTranslator {
            override fun syncTime() = Unit
            override fun dispose() = Unit
        }
        val noTimeShift = object : TimeShiftService {
            override fun timeShift(offset: Double, emitEvents: Boolean, seekMode: SeekMode?) = Unit
        }
        val events = mutableListOf<String>()
        // Each listener logs the simple class name, so the expected lists can name events such as
        // "Seeked".
        listOf(
            PlayerEvent.Ready::class, PlayerEvent.Play::class, PlayerEvent.Playing::class, PlayerEvent.Paused::class,
            PlayerEvent.Seek::class, PlayerEvent.Seeked::class, PlayerEvent.PlaybackFinished::class,
        ).forEach { type -> emitter.on(type) { events += it.javaClass.simpleName } }
        // This adapter is the service the test drives for seeks, and the one PlaybackStateHandler
        // receives.
        val service = ExoPlayerAdapter(
            ScopeProvider.create(), store, emitter, DefaultSdkConfig(context, playerConfig), exoPlayer, sourceProvider, noTimeShift, SeekService(store),
        )
        // The seek handler, state sync and playback state handler are kept in no variable; the
        // test relies on their construction alone to link them to the store, the emitter and the
        // player.
        SeekHandler(ScopeProvider.create(), store, emitter, sourceProvider, exoPlayer, timeTranslator)
        PlayerStateSync(store, emitter, exoPlayer)
        PlaybackStateHandler(ScopeProvider.create(), store, emitter, service, null, timeTranslator)
        // The active source id is set before loading, so the source state below belongs to the
        // current source.
        store.dispatch(PlayerAction.SetSourceId(source.id))
        // The source's own state and events, as its media source tells them
        val sourceStore = SourceStore(store, source.id)
        val sourceEvents = SourceEventRelay(Handler(Looper.getMainLooper()))
        // Source Load and Loaded events go into the same list as the player events.
        listOf(SourceEvent.Load::class, SourceEvent.Loaded::class).forEach { type -> sourceEvents.on(type) { events += it.javaClass.simpleName } }
        val trackIds = object : TrackIdMapper {
            override fun getTrackGroup(str: String): TrackGroup? = null
            override fun getTrackId(trackGroup: TrackGroup) = trackGroup.id
        }
        // The aggregator is passed to load as the timeline listener, so it fills the source store
        // with loading state and period ids as the media source reports them.
        val aggregator = SourceStateAggregator(
            source.id, ScopeProvider.create(), sourceStore, exoPlayer, ClockProvider(source.id, sourceEvents, sourceStore, sourceProvider),
            EventBus(source.id, sourceStore, object : AudioTrackMapper {
                override fun buildAudioTrackMap(trackGroups: List<Tracks.Group>, selectedAudioTrackId: String?) = emptyMap<AudioTrack, List<AudioQuality>>()
            }, trackIds),
            object : BufferSource {
                override suspend fun refresh() = Unit
                override fun dispose() = Unit
            },
            ScopeRegistry(source.id, sourceStore, trackIds), trackSelector, sourceEvents,
        )

        load(source, aggregator)
        // Both conditions are needed because the player's Ready state and the relayed Loaded event
        // arrive by different paths.
        pumpUntil { exoPlayer.playbackState == Player.STATE_READY && "Loaded" in events }
        // The player reports the duration in milliseconds, so one second reads as 1000.
        assertEquals(1000, exoPlayer.duration)
        // The list is sorted so the check does not depend on how source and player events
        // interleave.
        assertEquals(listOf("Load", "Loaded", "Ready"), events.sorted())
        assertEquals(LoadingState.Loaded, sourceStore.metadataSource.loadingState.value)
        // The active period id can arrive after Ready, so the test pumps again before comparing it
        // with the first period of the timeline.
        pumpUntil { sourceStore.metadataSource.activePeriodId.value != null }
        assertEquals(exoPlayer.currentTimeline.getUidOfPeriod(0), (sourceStore.metadataSource.activePeriodId.value as PeriodProvider.MediaPeriodId).uid)
        // Clearing here leaves only the playback events for the final check.
        events.clear()

        store.play(emitter)
        pumpUntil { "Playing" in events }
        store.pause(emitter, false)
        // Idling applies the pause, so playWhenReady is false before the seeks.
        ShadowLooper.idleMainLooper()
        assertEquals(false, exoPlayer.playWhenReady)
        // A seek to a source that is not in the timeline is skipped, and later seeks still apply
        service.seekToSource(source("/other.wav"), 0.5)
        ShadowLooper.idleMainLooper()
        // A seek to 0.25 s lands at 250 ms of player position.
        service.seek(0.25)
        pumpUntil { "Seeked" in events }
        assertEquals(250, exoPlayer.currentPosition)
        store.play(emitter)
        pumpUntil { exoPlayer.playbackState == Player.STATE_ENDED && "PlaybackFinished" in events }

        // Ready does not appear again after the seek; the second play gives Play and Playing once
        // more, then PlaybackFinished at the end.
        assertEquals(listOf("Play", "Playing", "Paused", "Seek", "Seeked", "Play", "Playing", "PlaybackFinished"), events)
    }

    @Test
    fun `a source that fails to load gets the source error that ErrorCodeMapper gives`() {
        val errors = mutableListOf<SourceErrorCode>()
        val source = source("/missing.wav", object : TrackMetadata {
            override fun report(errorCode: SourceErrorCode, error: Any?, message: String) {
                errors += errorCode
            }
            override fun addWarning(code: SourceWarningCode, message: String) = Unit
        })
        // The error handler is built on the provider of the failing source, so a load error
        // reaches that source's TrackMetadata.
        PlayerErrorHandler(deficiencyService, exoPlayer, sourceProvider(source))

        load(source)
        pumpUntil { errors.isNotEmpty() }

        // Exactly one code is reported for the missing file.
        assertEquals(listOf(SourceErrorCode.HttpStatusCode), errors)
    }
}
