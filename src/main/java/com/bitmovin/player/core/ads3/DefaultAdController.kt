/*
 * Plays one linear ad at a time on a dedicated ad player and reports how it ended through a
 * callback. playAd builds a source, subscribes to source and player events, then loads it. Loaded
 * starts playback, Playing marks the ad as started and emits the start event, and a finish, skip
 * or error unsubscribes everything before invoking the callback. currentAd, adSource and adPlaying
 * are shared by all handlers, and a null currentAd turns pause, resume, skip, onError and
 * onPlaying into no-ops.
 */
package com.bitmovin.player.core.ads3

import com.bitmovin.player.api.deficiency.ErrorEvent
import com.bitmovin.player.api.deficiency.PlayerWarningCode
import com.bitmovin.player.api.deficiency.SourceErrorCode
import com.bitmovin.player.api.event.PlayerEvent
import com.bitmovin.player.api.event.SourceEvent
import com.bitmovin.player.api.source.Source
import com.bitmovin.player.core.ad.AdEvent2
import com.bitmovin.player.core.ad.AdEventConsumer
import com.bitmovin.player.core.ads.LinearAd
import com.bitmovin.player.core.playback.DispatchingPlayer
import com.bitmovin.player.core.store.StateStore

internal class DefaultAdController(
    private val adPlayer: DispatchingPlayer,
    private val adEventSender: AdEventSender,
    private val store: StateStore,
    private val adEventConsumer: AdEventConsumer,
) : AdController {

    /**
     * Set by playAd and cleared by releaseListeners, so it is non-null only while an ad is in
     * progress.
     */
    private var currentAd: LinearAd? = null
    private var adSource: Source? = null
    /**
     * Reset to false on every playAd and set only by onPlaying, so it separates errors during
     * preparation from errors during playback.
     */
    private var adPlaying = false

    /**
     * Replaced on every playAd and never reset; the empty default means a result reported before
     * any playAd goes nowhere.
     */
    private var adPlayedCallback: (AdPlaybackResult) -> Unit = {}

    /**
     * Unsubscribes every handler that playAd registered and clears the ad and source, so the
     * currentAd guards drop any event that still arrives.
     */
    private fun releaseListeners() {
        adSource?.off(::onSourceLoaded)
        adSource?.off(::onError)
        adPlayer.off(::onPlaybackFinished)
        adPlayer.off(::onError)
        adPlayer.off(::onPlaying)

        currentAd = null
        adSource = null
    }

    override fun dispose() {
        releaseListeners()
        adPlayer.unload()
    }

    override fun pause() {
        if (currentAd == null) return

        adPlayer.pause()
    }

    override fun resume() {
        if (currentAd == null) return

        adPlayer.play()
    }

    override fun skip() {
        val ad = currentAd ?: return
        val currentTime = adPlayer.currentTime

        // A null skippableAfter becomes infinity, so an ad without it can never be skipped; with
        // skippableAfter 5.0, a skip at time 3.2 only warns and a skip at 5.0 proceeds.
        if (currentTime < (ad.skippableAfter ?: Double.POSITIVE_INFINITY)) {
            adEventSender.emitWarning(
                message = "Unable to skip ad: Ad is not skippable.",
                warningCode = PlayerWarningCode.AdvertisingGeneral,
            )
            return
        }

        // The skip events go out before listeners are released and the player is unloaded; the
        // caller then sees a skipped ad as Completed.
        adEventSender.skipAd()
        adEventConsumer.emit(AdEvent2.Skipped(ad))

        releaseListeners()
        adPlayer.unload()

        adPlayedCallback(AdPlaybackResult.Completed)
    }

    override fun playAd(
        ad: LinearAd,
        onAdPlayed: (AdPlaybackResult) -> Unit,
    ) {
        currentAd = ad
        adPlaying = false
        adPlayedCallback = onAdPlayed

        val source = AdSourceFactory.create(ad)
        adSource = source

        // With no source, no listeners are registered and the player is never loaded, but
        // currentAd stays set.
        if (source == null) {
            adPlayedCallback(
                AdPlaybackResult.PreparationFailed(
                    SourceEvent.Error(
                        code = SourceErrorCode.General,
                        message = "Unable to play back ad: Ad $ad could not be prepared for playback.",
                    ),
                ),
            )
            return
        }

        // All handlers are registered before loadSource, so the Loaded or Error events caused by
        // the load are not missed.
        source.next(SourceEvent.Loaded::class, ::onSourceLoaded)
        source.next(SourceEvent.Error::class, ::onError)

        adPlayer.next(PlayerEvent.PlaybackFinished::class, ::onPlaybackFinished)
        adPlayer.next(PlayerEvent.Error::class, ::onError)

        adPlayer.next(
            PlayerEvent.Playing::class,
            ::onPlaying,
        )

        adPlayer.loadSource(source)
    }

    private fun onError(event: ErrorEvent) {
        currentAd ?: return
        releaseListeners()
        // An error after playback started counts as a playback failure, otherwise as a preparation failure
        adPlayedCallback(
            if (adPlaying) {
                AdPlaybackResult.PlaybackFailed(event)
            } else {
                AdPlaybackResult.PreparationFailed(event)
            },
        )
    }

    @Suppress("UNUSED_PARAMETER")
    private fun onPlaying(event: PlayerEvent.Playing) {
        val ad = currentAd ?: return
        adPlaying = true
        adEventSender.startAd(
            ad = ad,
            currentTime = store.playbackState.time.value,
            duration = adPlayer.duration,
            skippableAfter = ad.skippableAfter,
        )
    }

    @Suppress("UNUSED_PARAMETER")
    private fun onSourceLoaded(event: SourceEvent.Loaded) {
        // Playback starts only after the source reports it is loaded.
        adPlayer.play()
    }

    @Suppress("UNUSED_PARAMETER")
    private fun onPlaybackFinished(event: PlayerEvent.PlaybackFinished) {
        // Order matters: unsubscribe, unload, let the sender emit AdFinished and drop its item,
        // then hand Completed to the caller.
        releaseListeners()

        adPlayer.unload()
        adEventSender.finishAd()

        adPlayedCallback(AdPlaybackResult.Completed)
    }
}
