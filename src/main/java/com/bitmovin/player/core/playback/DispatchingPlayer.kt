/*
 * Wraps a Player, forwarding every Player member to it unchanged, and turns a subset of its player
 * and source events into calls on a set of AdPlayerListener objects. The init block subscribes
 * handlers on the wrapped player. Each handler loops over the current listener set, and
 * TimeChanged also feeds an AdQuartileTracker that reads the same listeners, time and duration
 * through lambdas. loadSource and loadUrl announce a new source to listeners and rearm the
 * start-versus-resume flag; a source loaded through plain load skips both steps.
 */
package com.bitmovin.player.core.playback

import android.view.Surface
import android.view.SurfaceHolder
import android.view.ViewGroup
import com.bitmovin.player.api.Player
import com.bitmovin.player.api.PlayerConfig
import com.bitmovin.player.api.advertising.AdItem
import com.bitmovin.player.api.buffer.BufferApi
import com.bitmovin.player.api.event.Event
import com.bitmovin.player.api.event.EventListener
import com.bitmovin.player.api.event.PlayerEvent
import com.bitmovin.player.api.event.SourceEvent
import com.bitmovin.player.api.live.LowLatencyApi
import com.bitmovin.player.api.media.audio.AudioTrack
import com.bitmovin.player.api.media.audio.quality.AudioQuality
import com.bitmovin.player.api.media.subtitle.SubtitleTrack
import com.bitmovin.player.api.media.thumbnail.Thumbnail
import com.bitmovin.player.api.media.video.quality.VideoQuality
import com.bitmovin.player.api.playlist.PlaylistApi
import com.bitmovin.player.api.playlist.PlaylistConfig
import com.bitmovin.player.api.source.Source
import com.bitmovin.player.api.source.SourceConfig
import com.bitmovin.player.api.source.SourceType
import com.bitmovin.player.api.vr.VrApi
import com.bitmovin.player.core.ads.AdPlayerListener
import com.bitmovin.player.core.source2.toSource
import kotlin.reflect.KClass

internal class DispatchingPlayer(private val player: Player): Player {

    /**
     * Holds the listeners to notify. Add and remove swap in a new immutable set instead of
     * mutating this one, so a dispatch loop keeps iterating the set it started with even if a
     * listener registers or unregisters during the loop. Listeners that are equal by equals are
     * stored once.
     */
    private var callbacks: Set<AdPlayerListener> = emptySet()

    /**
     * Receives lambdas instead of values, so it reads the listener set, position and duration as
     * they are at each event, not as they were at construction.
     */
    private val timeTracker = AdQuartileTracker(
        { callbacks },
        { currentTime },
        { duration }
    )

    // The first Play after a load is reported as a start, later ones as a resume
    private var playPending = true

    /**
     * This runs after the property initializers above, so the handlers can rely on callbacks,
     * timeTracker and playPending already existing. Each subscription goes through the forwarding
     * on(KClass, ...) below, so the handlers live on the wrapped player.
     */
    init {
        on(PlayerEvent.Error::class, ::dispatchPlayerError)
        on(PlayerEvent.Paused::class, ::dispatchPaused)
        on(PlayerEvent.Play::class, ::dispatchPlay)
        on(PlayerEvent.Playing::class, ::dispatchPlaying)
        on(PlayerEvent.PlaybackFinished::class, ::dispatchPlaybackFinished)
        on(SourceEvent.Loaded::class, ::dispatchSourceLoaded)
        on(SourceEvent.Error::class, ::dispatchSourceError)
        on(PlayerEvent.TimeChanged::class, ::dispatchTimeChanged)
        on(PlayerEvent.StallStarted::class, ::dispatchStallStarted)
        on(PlayerEvent.StallEnded::class, ::dispatchStallEnded)
    }

    /**
     * Both player errors and source errors end up here, and listeners learn only that an error
     * happened, not which one.
     */
    private fun notifyError() {
        callbacks.forEach { it.onError() }
    }

    /**
     * Reports completion to every listener. No event handled in this class triggers it, so callers
     * decide when playback counts as stopped.
     */
    internal fun notifyStopped() {
        callbacks.forEach { it.onComplete() }
    }

    /**
     * Passes the event's time through; nothing here distinguishes a first Playing from later ones.
     */
    private fun dispatchPlaying(playing: PlayerEvent.Playing) {
        callbacks.forEach { it.onPlaying(playing.time) }
    }

    /**
     * Example: after loadSource, the first Play gives each listener onStart then onPlay(time).
     * Pausing and playing again gives onResume then onPlay(time), until the next loadSource rearms
     * the flag.
     */
    private fun dispatchPlay(play: PlayerEvent.Play) {
        callbacks.forEach {
            if (playPending) {
                it.onStart()
            } else {
                it.onResume()
            }
            it.onPlay(play.time)
        }
        // The flag is cleared after the loop even when no listener is registered, so a listener
        // added after the first Play receives onResume, not onStart.
        playPending = false
    }

    private fun dispatchPlaybackFinished(finished: PlayerEvent.PlaybackFinished) {
        callbacks.forEach { it.onFinish() }
    }

    private fun dispatchSourceLoaded(loaded: SourceEvent.Loaded) {
        // Passes the loaded source's config, the same kind of value that loadSource sends in
        // onSourceChanged.
        callbacks.forEach { it.onSourceLoaded(loaded.source.config) }
    }

    private fun dispatchTimeChanged(changed: PlayerEvent.TimeChanged) {
        // The tracker sees the event before listeners get onTimeChanged. Duration is read from the
        // wrapped player at this moment instead of being taken from the event.
        timeTracker.onEvent(changed)
        callbacks.forEach { it.onTimeChanged(changed.time, duration) }
    }

    private fun dispatchStallStarted(started: PlayerEvent.StallStarted) {
        callbacks.forEach { it.onStallStarted() }
    }

    private fun dispatchStallEnded(ended: PlayerEvent.StallEnded) {
        callbacks.forEach { it.onStallEnded() }
    }

    private fun dispatchPaused(paused: PlayerEvent.Paused){
        callbacks.forEach { it.onPaused(paused.time) }
    }

    private fun dispatchSourceError(e: SourceEvent.Error){
        notifyError()
    }

    private fun dispatchPlayerError(e: PlayerEvent.Error){
        notifyError()
    }

    /**
     * Listeners hear onSourceChanged before the wrapped player starts loading. Then playPending is
     * rearmed so that the next Play of this source is reported as a start.
     */
    fun loadSource(source: Source) {
        callbacks.forEach { it.onSourceChanged(source.config) }

        load(source)

        playPending = true
    }

    fun loadUrl(url: String) {
        // SourceConfig infers the type from the url. If it throws IllegalArgumentException, the
        // url is loaded as progressive instead; any other exception still propagates.
        val sourceConfig = try {
            SourceConfig.fromUrl(url)
        } catch (e: IllegalArgumentException) {
            SourceConfig(url, SourceType.Progressive)
        }
        // Goes through loadSource instead of load, so listeners are told of the change and the
        // start flag is reset.
        val source = sourceConfig.toSource()
        loadSource(source)
    }

    /**
     * Adding a listener equal to one already present leaves the set unchanged.
     */
    fun addCallback(videoAdPlayerCallback: AdPlayerListener) {
        this.callbacks = callbacks + videoAdPlayerCallback
    }

    /**
     * Removal uses equals, so any object equal to a registered listener removes it.
     */
    fun removeCallback(videoAdPlayerCallback: AdPlayerListener) {
        this.callbacks = callbacks - videoAdPlayerCallback
    }

    /**
     * From here on, every member forwards to the wrapped player without notifying listeners.
     */
    override fun castStop() {
        player.castStop()
    }

    override fun castVideo() {
        player.castVideo()
    }

    override fun destroy() {
        player.destroy()
    }

    override val audio: AudioTrack?
        get() = player.audio

    override val audioQuality: AudioQuality?
        get() = player.audioQuality

    override val availableAudio: List<AudioTrack>
        get() = player.availableAudio

    override val availableAudioQualities: List<AudioQuality>
        get() = player.availableAudioQualities

    override val availableSubtitles: List<SubtitleTrack>
        get() = player.availableSubtitles

    override val availableVideoQualities: List<VideoQuality>
        get() = player.availableVideoQualities

    override val buffer: BufferApi
        get() = player.buffer

    override val config: PlayerConfig
        get() = player.config

    override val currentTime: Double
        get() = player.currentTime

    override val currentVideoFrameRate: Float
        get() = player.currentVideoFrameRate

    override val droppedVideoFrames: Int
        get() = player.droppedVideoFrames

    /**
     * The time tracker lambda and dispatchTimeChanged also read this, so listeners get the wrapped
     * player's current duration.
     */
    override val duration: Double
        get() = player.duration

    override val lowLatency: LowLatencyApi
        get() = player.lowLatency

    override val maxTimeShift: Double
        get() = player.maxTimeShift

    override val playbackAudioData: AudioQuality?
        get() = player.playbackAudioData

    override var playbackSpeed: Float
        get() = player.playbackSpeed
        set(speed) {
            player.playbackSpeed = speed
        }

    override val playbackTimeOffsetToAbsoluteTime: Double
        get() = player.playbackTimeOffsetToAbsoluteTime

    override val playbackTimeOffsetToRelativeTime: Double
        get() = player.playbackTimeOffsetToRelativeTime

    override val playbackVideoData: VideoQuality?
        get() = player.playbackVideoData

    override val playlist: PlaylistApi
        get() = player.playlist

    override val source: Source?
        get() = player.source

    override val subtitle: SubtitleTrack?
        get() = player.subtitle

    override fun getThumbnail(time: Double): Thumbnail? {
        return player.getThumbnail(time)
    }

    override val timeShift: Double
        get() = player.timeShift

    override val videoQuality: VideoQuality?
        get() = player.videoQuality

    override var volume: Int
        get() = player.volume
        set(volume) {
            player.volume = volume
        }

    override val vr: VrApi
        get() = player.vr

    override val isAd: Boolean
        get() = player.isAd

    override val isCastAvailable: Boolean
        get() = player.isCastAvailable

    override val isCasting: Boolean
        get() = player.isCasting

    override val isLive: Boolean
        get() = player.isLive

    override val isMuted: Boolean
        get() = player.isMuted

    override val isPaused: Boolean
        get() = player.isPaused

    override val isPlaying: Boolean
        get() = player.isPlaying

    override val isStalled: Boolean
        get() = player.isStalled

    override fun load(playlistConfig: PlaylistConfig) {
        player.load(playlistConfig)
    }

    override fun mute() {
        player.mute()
    }

    override fun next(eventClass: Class<*>, eventListener: EventListener<*>) {
        player.next(eventClass, eventListener)
    }

    override fun off(eventListener: EventListener<*>) {
        player.off(eventListener)
    }

    override fun on(eventClass: Class<*>, eventListener: EventListener<*>) {
        player.on(eventClass, eventListener)
    }

    override fun onPause() {
        player.onPause()
    }

    override fun onResume() {
        player.onResume()
    }

    override fun onStart() {
        player.onStart()
    }

    override fun onStop() {
        player.onStop()
    }

    override fun pause() {
        player.pause()
    }

    override fun play() {
        player.play()
    }

    override fun preload() {
        player.preload()
    }

    override fun removeSubtitle(trackId: String) {
        player.removeSubtitle(trackId)
    }

    override fun scheduleAd(adItem: AdItem) {
        player.scheduleAd(adItem)
    }

    override fun seek(time: Double) {
        player.seek(time)
    }

    override fun setAdViewGroup(group: ViewGroup?) {
        player.setAdViewGroup(group)
    }

    override fun setAudio(trackId: String) {
        player.setAudio(trackId)
    }

    override fun setAudioQuality(qualityId: String) {
        player.setAudioQuality(qualityId)
    }

    override fun setMaxSelectableVideoBitrate(maxBitrate: Int) {
        player.setMaxSelectableVideoBitrate(maxBitrate)
    }

    override fun setSubtitle(trackId: String?) {
        player.setSubtitle(trackId)
    }

    override fun setSurface(surface: Surface?) {
        player.setSurface(surface)
    }

    override fun setVideoQuality(qualityId: String) {
        player.setVideoQuality(qualityId)
    }

    override fun skipAd() {
        player.skipAd()
    }

    override fun timeShift(offset: Double) {
        player.timeShift(offset)
    }

    /**
     * Unloading does not reset playPending; only loadSource does.
     */
    override fun unload() {
        player.unload()
    }

    override fun unmute() {
        player.unmute()
    }

    override fun <E : Event> on(eventClass: KClass<E>, action: (E) -> Unit) {
        player.on(eventClass, action)
    }

    override fun <E : Event> off(eventClass: KClass<E>, action: (E) -> Unit) {
        player.off(eventClass, action)
    }

    override fun <E : Event> next(eventClass: KClass<E>, action: (E) -> Unit) {
        player.next(eventClass, action)
    }

    override fun off(eventClass: Class<*>, eventListener: EventListener<*>) {
        player.off(eventClass, eventListener)
    }

    override fun <E : Event> off(action: (E) -> Unit) {
        player.off(action)
    }

    override fun setSurface(surfaceHolder: SurfaceHolder?) {
        player.setSurface(surfaceHolder)
    }

    /**
     * Plain loads bypass loadSource. Listeners get no onSourceChanged and playPending keeps its
     * value, so a Play after this may be reported as a resume.
     */
    override fun load(source: Source) {
        player.load(source)
    }

    /**
     * Same as load(Source): no listener notification and no flag reset.
     */
    override fun load(sourceConfig: SourceConfig) {
        player.load(sourceConfig)
    }
}
