/*
 * Manages ad playback. The playback components are built only when the first ad is scheduled,
 * either from the configured schedule at construction or through scheduleAd; until then every
 * getter returns a default and every control does nothing. Building the components registers their
 * ad-item schedulers as observers, next to the IMA loader provider that is registered from the
 * start. Each view-group change is pushed to all observers. After every ad break the ad player is
 * unloaded, and dispose tears all of this down.
 */
package com.bitmovin.player.core.ads

import android.view.ViewGroup
import com.bitmovin.player.api.PlayerConfig
import com.bitmovin.player.api.advertising.AdItem
import com.bitmovin.player.api.event.PlayerEvent
import com.bitmovin.player.core.ad.AdEvent2
import com.bitmovin.player.core.ad.AdEventConsumer
import com.bitmovin.player.core.ad.applyToAd
import com.bitmovin.player.core.ads2.AdDependencies
import com.bitmovin.player.core.events.EventEmitter2
import com.bitmovin.player.core.injection2.PlaybackSourceProvider
import com.bitmovin.player.core.tracking.AdTracker

internal class AdManager2(
    private val eventEmitter: EventEmitter2,
    private val playerConfig: PlayerConfig,
    private val adViewGroupHolder: AdViewGroupHolder,
    private val adEventConsumer: AdEventConsumer,
    private val bitmovinAdTracker: AdTracker,
    private val advertisingComponentFactory: PlaybackSourceProvider.SourceFactory,
    imaAdLoaderProvider: AdDependencies,
) : AdPlaybackControls, AdObserverRegistry {
    private var playbackComponents: AdSource? = null
    /**
     * Starts with only the IMA loader provider; initComponents adds the component observers, and
     * attachViewGroup sends container changes to every entry in this list.
     */
    override var observers: List<AdItemScheduler> = listOf(imaAdLoaderProvider)

    init {
        // The view group may be replaced later, so this callback forwards each new group to the
        // observers.
        adViewGroupHolder.setViewGroupCallback(::attachViewGroup)
        imaAdLoaderProvider.setAdContainer(adViewGroupHolder.viewGroup)
        eventEmitter.on(PlayerEvent.AdBreakStarted::class, ::onAdBreakStarted)
        eventEmitter.on(PlayerEvent.AdBreakFinished::class, ::onAdBreakFinished)
        // Runs last so that the event listeners and the view-group callback are already set up
        // when components are created here.
        scheduleConfiguredAds()
    }

    /**
     * Returns the existing components if there are any. Otherwise it creates them through the
     * factory, stores them and registers every part that is an AdItemScheduler, so repeated calls
     * never register observers twice.
     */
    private fun initComponents(): AdSource {
        val components = playbackComponents ?: advertisingComponentFactory.create().source

        if (isInitialized()) {
            return components
        }

        playbackComponents = components

        addObserver(components.playerComponent)

        // The player component is always registered, while the view, playback player and scheduler
        // are added only if they implement AdItemScheduler.
        components.viewComponent.takeIf { viewComponent -> viewComponent is AdItemScheduler }?.let { viewComponent ->
            viewComponent as AdItemScheduler
            addObserver(viewComponent)
        }

        components.playbackPlayer.takeIf { playbackPlayer -> playbackPlayer is AdItemScheduler }?.let { playbackPlayer ->
            playbackPlayer as AdItemScheduler
            addObserver(playbackPlayer)
        }

        components.adScheduler.takeIf { adScheduler -> adScheduler is AdItemScheduler }?.let { adScheduler ->
            adScheduler as AdItemScheduler
            addObserver(adScheduler)
        }

        // Gives the current container to every observer, including the ones just added, which
        // would otherwise have no container until the next view-group change.
        attachViewGroup(null, adViewGroupHolder.viewGroup)
        eventEmitter.emit(PlayerEvent.Info("Initialize ad playback components"))
        return components
    }

    private fun scheduleConfiguredAds() {
        // An empty schedule creates no components, so ad playback stays uninitialised until
        // scheduleAd is called.
        playerConfig.advertisingConfig.schedule.takeIf { configuredAds -> configuredAds.isNotEmpty() }?.let { configuredAds ->
            val components = initComponents()
            // Items for which createAd returns null are dropped and never scheduled.
            configuredAds.mapNotNull { components.adFactory.createAd(it) }.forEach { components.adScheduler.scheduleAdItem(it) }
        }
    }

    override val currentTime: Double
        get() = this.playbackComponents?.player?.currentTime ?: 0.0

    /**
     * Returns -1.0, not 0.0, when no components exist.
     */
    override val duration: Double
        get() = this.playbackComponents?.player?.duration ?: -1.0

    override val isAd: Boolean
        get() = this.playbackComponents?.playbackPlayer?.isAd ?: false

    // An ad of the schedule is due, but its player hasn't taken it yet
    override val isAdPlaybackReady: Boolean
        get() = this.playbackComponents?.adScheduler?.isAdActive() ?: false

    override val isPaused: Boolean
        get() = this.playbackComponents?.player?.isPaused ?: false

    override val isPlaying: Boolean
        get() = this.playbackComponents?.player?.isPlaying ?: false

    override val isStalled: Boolean
        get() = this.playbackComponents?.player?.isStalled ?: false

    override fun mute() {
        playbackComponents?.player?.let { player ->
            val muted = player.isMuted
            player.mute()
            // The volume is scaled from 0–100 to a fraction; for example, 80 becomes 0.8f.
            adEventConsumer.applyToAd { ad -> AdEvent2.VolumeChanged(ad, muted, player.volume / 100.0f, true) }
        }
    }

    override fun pause() {
        this.playbackComponents?.playbackPlayer?.pause()
    }

    override fun scheduleAd(adItem: AdItem) {
        val components = initComponents()
        components.adFactory.createAd(adItem)?.let { ad -> components.adScheduler.scheduleAdItem(ad) }
    }

    override fun setVolume(volume: Int) {
        playbackComponents?.player?.let { player ->
            player.volume = volume
            // Here isMuted is read after the volume change, so it is passed as the current state.
            adEventConsumer.applyToAd { ad -> AdEvent2.VolumeChanged(ad, player.isMuted, volume / 100.0f, player.isMuted) }
        }
    }

    override fun skipAd() {
        this.playbackComponents?.playbackPlayer?.skip()
    }

    override fun unmute() {
        playbackComponents?.player?.let { player ->
            val isMuted = player.isMuted
            player.unmute()
            adEventConsumer.applyToAd { ad -> AdEvent2.VolumeChanged(ad, isMuted, player.volume / 100.0f, false) }
        }
    }

    override fun play() {
        this.playbackComponents?.let {
            it.playbackPlayer.play()
            // Once playback has resumed, the scheduler re-evaluates its ads.
            it.adScheduler.updateAds()
        }
    }

    override fun dispose() {
        val activeAdSource = playbackComponents
        // Cleared first, so getters and controls fall back to their defaults while the teardown
        // runs.
        playbackComponents = null
        adViewGroupHolder.setViewGroupCallback(null)
        eventEmitter.off(::onAdBreakStarted)
        eventEmitter.off(::onAdBreakFinished)
        activeAdSource?.dispose()
        // With the list empty, any later attachViewGroup call reaches no one.
        observers = emptyList()
        bitmovinAdTracker.dispose()
    }

    /**
     * Only newViewGroup is forwarded to the observers; previousViewGroup is not used.
     */
    fun attachViewGroup(previousViewGroup: ViewGroup?, newViewGroup: ViewGroup?) {
        observers.forEach { it.setAdContainer(newViewGroup) }
    }

    private fun onAdBreakStarted(started: PlayerEvent.AdBreakStarted) {
        playbackComponents ?: return
    }

    private fun onAdBreakFinished(finished: PlayerEvent.AdBreakFinished) {
        val components = playbackComponents ?: return
        // Unloads the ad player after each break while components exist.
        components.player?.unload()
    }

    private fun isInitialized(): Boolean {
        return playbackComponents != null
    }
}
