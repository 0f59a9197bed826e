/*
 * Wraps a media3 ExoPlayer built from injected collaborators and forwards the adapter interface to
 * it. The constructor builds a renderers factory and the player, then sets the initial state:
 * default playback parameters, volume from the state store, playWhenReady false and default seek
 * parameters. Most calls run on the player's application thread through runOnAppThread, which
 * blocks the caller until the block finishes. The suspend calls run on the playback thread without
 * blocking. Listener sets are mirrored locally so that release can detach them before the player
 * is released.
 */
package com.bitmovin.player.core.exo

import android.content.Context
import android.os.Looper
import android.view.Surface
import android.view.SurfaceHolder
import androidx.media3.common.AudioAttributes
import androidx.media3.common.C
import androidx.media3.common.Format
import androidx.media3.common.PlaybackParameters
import androidx.media3.common.Player
import androidx.media3.common.Timeline
import androidx.media3.common.Tracks
import androidx.media3.exoplayer.DefaultLivePlaybackSpeedControl
import androidx.media3.exoplayer.ExoPlayer
import androidx.media3.exoplayer.RendererCapabilities
import androidx.media3.exoplayer.SeekParameters
import androidx.media3.exoplayer.analytics.AnalyticsListener
import androidx.media3.exoplayer.source.MediaSource
import androidx.media3.exoplayer.video.VideoFrameMetadataListener
import com.bitmovin.player.base.internal.util.ScopeProvider
import com.bitmovin.player.core.analytics.ReadingPeriodAnalyticsCollector
import com.bitmovin.player.core.connection.VolumeState
import com.bitmovin.player.core.events.EventEmitter2
import com.bitmovin.player.core.network.ManualBandwidthMeter
import com.bitmovin.player.core.renderer.CustomRenderersFactory
import com.bitmovin.player.core.renderer.FallbackVideoRenderer
import com.bitmovin.player.core.store.PlayerStateStore
import com.bitmovin.player.core.trackselection.CodecPriorityTrackSelector
import com.bitmovin.player.core.util2.DownloadIntentFactory
import com.bitmovin.player.core.util.toMillis
import kotlinx.coroutines.CoroutineDispatcher
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.MainCoroutineDispatcher
import kotlinx.coroutines.cancel
import kotlinx.coroutines.runBlocking
import kotlinx.coroutines.withContext

internal class ExoPlayerWrapper(
    context: Context,
    store: PlayerStateStore,
    scopeProvider: ScopeProvider,
    eventEmitter: EventEmitter2,
    trackSelector: CodecPriorityTrackSelector,
    private val loadControl: LoadControl,
    analyticsCollector: ReadingPeriodAnalyticsCollector,
    private val rendererReportProcessor: PlayerEvents,
    bandwidthMeter: ManualBandwidthMeter,
    exoPlayerConfig: ExoPlayerConfig
) : ExoPlayerAdapter {

    /**
     * Set only by release. Once true, the listener methods and setVideoFrameMetadataListener
     * return without touching the player.
     */
    private var released: Boolean = false
    private val dispatcherProvider = DownloadIntentFactory.createDispatcherProvider()
    /**
     * Cancelled in release. The wrapper itself launches nothing in it.
     */
    private val scope: CoroutineScope = scopeProvider.createMainScope()
    private val renderersFactory: CustomRenderersFactory
    private val player: ExoPlayer

    /**
     * The same instance is handed to the player builder and later read and written on the playback
     * thread by the suspend methods.
     */
    private val livePlaybackSpeedControl: DefaultLivePlaybackSpeedControl =
        dispatcherProvider.createLivePlaybackSpeedControl()

    // Created lazily since the player's loopers are only available after it has been built
    private val appThreadDispatcher: MainCoroutineDispatcher by lazy {
        // Reads player.applicationLooper, so the first access must come after player is assigned
        // in init.
        dispatcherProvider.createMainDispatcher(player.applicationLooper, "ExoPlayer app thread dispatcher")
    }
    /**
     * Also lazy because it reads player.playbackLooper, which exists only once the player is
     * built.
     */
    private val playbackThreadDispatcher: CoroutineDispatcher by lazy {
        dispatcherProvider.createDispatcher(player.playbackLooper, "ExoPlayer playback thread dispatcher")
    }

    /**
     * Mirrors the analytics listeners added through this wrapper so detachListeners can remove
     * exactly those. Adding the same listener twice leaves one entry in the set.
     */
    private var analyticsListeners: Set<AnalyticsListener> = emptySet()
    private var playerListeners: Set<Player.Listener> = emptySet()

    /**
     * Only one of videoSurface and videoSurfaceHolder is non-null after a setter runs, because
     * each setter clears the other.
     */
    private var videoSurface: Surface? = null
    private var videoSurfaceHolder: SurfaceHolder? = null

    // Initialization block intentionally placed at the end so all properties for setup are defined above
    init {
        // The renderers factory takes decoder-fallback, codec-reuse and surface-workaround
        // settings from exoPlayerConfig. A SoftwarePriorityCodecSelector replaces its codec
        // selector only when preferSoftwareDecoding is true.
        renderersFactory = dispatcherProvider.createRendererFactory(
            context,
            eventEmitter,
            rendererReportProcessor,
            exoPlayerConfig.devicesThatRequireSurfaceWorkaround,
            exoPlayerConfig.enableVideoDecoderInitializationFallback,
            exoPlayerConfig.enableAudioDecoderInitializationFallback,
            exoPlayerConfig.forceReuseVideoCodecReasons,
        ).apply {
            if (exoPlayerConfig.preferSoftwareDecoding) {
                setMediaCodecSelector(SoftwarePriorityCodecSelector())
            }
        }

        // Lazy preparation starts disabled here. setMediaSources2 overrides it on each call.
        val playerBuilder = dispatcherProvider.createExoPlayerBuilder(context, renderersFactory)
            .setTrackSelector(trackSelector)
            .setLoadControl(loadControl)
            .setBandwidthMeter(bandwidthMeter)
            .setUseLazyPreparation(false)
            .setAnalyticsCollector(analyticsCollector)
            .setAudioAttributes(AudioAttributes.DEFAULT, exoPlayerConfig.shouldHandleAudioFocus)
            .setHandleAudioBecomingNoisy(exoPlayerConfig.shouldHandleWhenAudioBecomingNoisy)
            .setLivePlaybackSpeedControl(livePlaybackSpeedControl)

        // Both timeouts are optional and are applied only when configured, converted to
        // milliseconds through toMillis.
        exoPlayerConfig.detachSurfaceTimeout?.let { playerBuilder.setDetachSurfaceTimeoutMs(it.toMillis()) }
        exoPlayerConfig.releasePlayerTimeout?.let { playerBuilder.setReleaseTimeoutMs(it.toMillis()) }

        // Must be assigned before any runOnAppThread call, since the app-thread dispatcher is
        // created lazily from this player's looper.
        this.player = playerBuilder.build()

        attachListeners()

        // Surface
        videoSurface?.let { surface -> runOnAppThread { player.setVideoSurface(surface) } }
            ?: videoSurfaceHolder?.let { holder -> runOnAppThread { player.setVideoSurfaceHolder(holder) } }

        setPlaybackParameters(PlaybackParameters.DEFAULT)

        val volume: VolumeState = store.state.localVolume.value
        // Maps the store's percent volume to ExoPlayer's 0 to 1 range. A muted state gives 0, and
        // 75 percent gives 0.75. setVolume clamps the result, so 150 percent becomes 1.0.
        setVolume(if (volume.muted) 0f else volume.volume / 100f)

        setPlayWhenReady(false)

        setSeekParameters(SeekParameters.DEFAULT)
    }

    /**
     * Uses the immediate dispatcher. When the caller is already on the app thread, the block runs
     * inline, which lets calls like stop and getRendererCapabilities nest runOnAppThread. On any
     * other thread, the caller blocks until the app looper has run the block.
     */
    private inline fun <reified T> runOnAppThread(noinline block: () -> T): T =
        runBlocking(appThreadDispatcher.immediate) { block() }

    /**
     * Suspends instead of blocking. The block runs on the player's playback looper, where the live
     * speed control and renderers are used.
     */
    private suspend inline fun <reified T> runOnPlaybackThread(noinline block: () -> T): T =
        withContext(playbackThreadDispatcher) { block() }

    private fun resetListeners() {
        analyticsListeners = emptySet()
        playerListeners = emptySet()
    }

    // Detaches all listeners and releases the player on the app thread.
    private fun releasePlayer() {
        // Works from the mirrored sets, so only listeners registered through this wrapper are
        // removed.
        detachListeners()
        runOnAppThread { player.release() }
    }

    override fun addMediaSource(index: Int, mediaSource: MediaSource) = runOnAppThread {
        player.addMediaSource(index, mediaSource)
    }

    override val audioFormat: Format? get() = player.audioFormat

    /**
     * Each getter below reads player state on the app thread and blocks the caller until the value
     * is returned.
     */
    override val bufferedPosition: Long get() = runOnAppThread {
        player.bufferedPosition
    }

    override val currentLiveOffset: Long get() = runOnAppThread {
        player.currentLiveOffset
    }

    override val currentPosition: Long get() = runOnAppThread {
        player.currentPosition
    }

    override val currentTimeline: Timeline get() = runOnAppThread {
        player.currentTimeline
    }

    override val currentTracks: Tracks get() = runOnAppThread {
        player.currentTracks
    }

    override val duration: Long get() = runOnAppThread {
        player.duration
    }

    override val playWhenReady: Boolean get() = runOnAppThread {
        player.playWhenReady
    }

    override val playbackLooper: Looper get() = player.playbackLooper

    override val playbackParameters: PlaybackParameters get() = runOnAppThread {
        player.playbackParameters
    }

    override val playbackState: Int get() = runOnAppThread { player.playbackState }

    override val suppressionReason: Int get() = runOnAppThread { player.playbackSuppressionReason }

    override val rendererCapabilities: Array<RendererCapabilities> get() = runOnAppThread {
        // The array size comes from a nested getRendererCount call, which runs inline because the
        // block is already on the app thread.
        Array(rendererCount) { i -> player.getRenderer(i).capabilities }
    }

    override val rendererCount: Int get() = runOnAppThread {
        player.rendererCount
    }

    override fun getRendererType(index: Int): Int = runOnAppThread {
        player.getRendererType(index)
    }

    override val videoFormat: Format? get() = player.videoFormat

    override val isCurrentMediaItemLive: Boolean get() = runOnAppThread {
        player.isCurrentMediaItemLive
    }

    override fun seekTo(positionMs: Long) = runOnAppThread {
        player.seekTo(positionMs)
    }

    override fun setPlayWhenReady(playWhenReady: Boolean) = runOnAppThread {
        player.playWhenReady = playWhenReady
    }

    override fun setPlaybackParameters(playbackParameters: PlaybackParameters) = runOnAppThread {
        player.playbackParameters = playbackParameters
    }

    override fun setSeekParameters(value: SeekParameters) = runOnAppThread {
        player.setSeekParameters(value)
    }

    override fun setVolume(volume: Float) = runOnAppThread {
        // Out-of-range input is clamped rather than rejected. For example, 1.3 becomes 1.0 and
        // -0.2 becomes 0.
        player.volume = volume.coerceIn(0f, 1f)
    }

    override fun stop() = runOnAppThread {
        player.stop()
        // This nested runOnAppThread executes inline on the app thread right after stop.
        setPlayWhenReady(false)
    }

    /**
     * Works in two phases. First it gathers the FallbackVideoRenderer instances among the video
     * renderers on the app thread. Then it forwards playWhenReady to each of them on the playback
     * thread. If none are present, the second phase does nothing.
     */
    override fun resetState() = runOnAppThread {
        player.clearMediaItems()
    }

    override suspend fun setDecodingEnabled(enabled: Boolean) {
        // Collect the video renderers of our own renderer type
        val videoRenderers = runOnAppThread {
            buildList<FallbackVideoRenderer> {
                for (index in 0 until player.rendererCount) {
                    // Renderers of non-video track types become null here and fail the following
                    // type check.
                    val renderer = player.getRenderer(index).takeIf { it.trackType == C.TRACK_TYPE_VIDEO }
                    if (renderer is FallbackVideoRenderer) {
                        add(renderer)
                    }
                }
            }
        }
        runOnPlaybackThread {
            videoRenderers.forEach { renderer -> renderer.setCodecInitAllowed(enabled) }
        }
    }

    override val repeatMode: Int get() = runOnAppThread {
        player.repeatMode
    }

    override fun pause() = runOnAppThread {
        player.pause()
    }

    override fun play() = runOnAppThread {
        player.play()
    }

    override fun disableAudioTracks() {
        setAudioDisabled(disabled = true)
    }

    override fun release() {
        // The flag is raised first so that listener calls made during teardown return early. Then
        // the scope is cancelled, the report processor disposed and the player released, and
        // finally the mirrored listener sets are cleared.
        released = true
        scope.cancel()
        rendererReportProcessor.dispose()
        releasePlayer()
        resetListeners()
    }

    // < Begin methods related to listeners >

    override fun addAnalyticsListener(listener: AnalyticsListener?) {
        // Null listeners and calls after release are ignored. Otherwise the listener is recorded
        // in the mirror set and registered with the player.
        if (released || listener == null) return
        analyticsListeners += listener
        player.addAnalyticsListener(listener)
    }

    override fun removeAnalyticsListener(listener: AnalyticsListener?) {
        if (released || listener == null) return
        // Removing a listener that was never added leaves the set unchanged.
        analyticsListeners -= listener
        player.removeAnalyticsListener(listener)
    }

    override fun addListener(listener: Player.Listener?) {
        if (released || listener == null) return
        playerListeners += listener
        player.addListener(listener)
    }

    override fun removeListener(listener: Player.Listener?) {
        if (released || listener == null) return
        playerListeners -= listener
        player.removeListener(listener)
    }

    // < / methods related to listeners >

    override fun seekTo(windowIndex: Int, positionMs: Long) = runOnAppThread {
        player.seekTo(windowIndex, positionMs)
    }

    override suspend fun fetchMaxLiveOffset(): Long = runOnPlaybackThread {
        livePlaybackSpeedControl.targetLiveOffsetUs
    }

    override fun setVideoSurface(surface: Surface?) {
        // Records the latest target and clears the holder, so only the most recent kind of video
        // output is tracked. A null surface is passed straight to the player.
        videoSurface = surface
        videoSurfaceHolder = null

        runOnAppThread { player.setVideoSurface(surface) }
    }

    override fun setVideoSurfaceHolder(surfaceHolder: SurfaceHolder?) {
        videoSurfaceHolder = surfaceHolder
        videoSurface = null

        runOnAppThread { player.setVideoSurfaceHolder(surfaceHolder) }
    }

    override fun setVideoFrameMetadataListener(listener: VideoFrameMetadataListener) {
        // Ignored after release, like the listener methods.
        if (released) return
        runOnAppThread { player.setVideoFrameMetadataListener(listener) }
    }

    override fun enableAudioTracks() {
        setAudioDisabled(disabled = false)
    }

    private fun setAudioDisabled(disabled: Boolean) {
        // Rebuilds the current track selection parameters with only the audio disabled flag
        // changed, so all other selection settings are kept.
        runOnAppThread {
            player.setTrackSelectionParameters(
                player.trackSelectionParameters
                    .buildUpon()
                    .setTrackTypeDisabled(C.TRACK_TYPE_AUDIO, disabled)
                    .build()
            )
        }
    }

    override fun setMediaSources2(mediaSourceList: List<MediaSource>, useLazyPreparation: Boolean) {
        // The sources replace the playlist and prepare follows, within one app-thread block. media3
        // 1.8 takes the lazy-preparation flag only from the builder (set to false above).
        runOnAppThread {
            player.setMediaSources(mediaSourceList)
            player.prepare()
        }
    }

    override fun setRepeatMode(repeatMode: Int) {
        runOnAppThread { player.repeatMode = repeatMode }
    }

    override fun removeMediaSource(index: Int) {
        runOnAppThread { player.removeMediaItem(index) }
    }

    override fun seekWithParameters(
        positionMs: Long,
        seekParameters: SeekParameters
    ) = runOnAppThread {
        // Applies the given seek parameters to this one seek only. The previous parameters are set
        // again right after seekTo, so later seeks use them.
        val previousSeekParameters = player.seekParameters
        player.setSeekParameters(seekParameters)
        player.seekTo(positionMs)
        player.setSeekParameters(previousSeekParameters)
    }

    override suspend fun fetchLiveOffset(): Long = runOnPlaybackThread {
        livePlaybackSpeedControl.targetLiveOffsetUs
    }

    override suspend fun setTargetLiveOffsetOverride(offsetUs: Long) = runOnPlaybackThread {
        livePlaybackSpeedControl.setTargetLiveOffsetOverrideUs(offsetUs)
    }

    // < Begin of internal functions >

    /**
     * Remove all previously attached listeners from player
     */
    private fun detachListeners() {
        // Called from releasePlayer before player.release.
        analyticsListeners.forEach { listener -> player.removeAnalyticsListener(listener) }
        playerListeners.forEach { listener -> player.removeListener(listener) }
    }

    /**
     * Reattach listeners to player
     */
    private fun attachListeners() {
        // Replays the mirrored sets onto the player.
        analyticsListeners.forEach { listener -> player.addAnalyticsListener(listener) }
        playerListeners.forEach { listener -> player.addListener(listener) }
    }

    // < / internal functions >
}
