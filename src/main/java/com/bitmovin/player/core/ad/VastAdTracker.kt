/*
 * Turns player and source events into ad events for the session that getAd returns when each event
 * arrives. Each result goes to reportAdEvent, and events are skipped while there is no session.
 * The adStarted flag chooses between Started and Resumed. lastPlaybackTime and quartileStates
 * drive Progress and Quartile reporting, and a SourceEvent.Loaded resets all three so each new
 * source starts fresh. Listeners are registered on construction and stay attached until dispose is
 * called.
 */
package com.bitmovin.player.core.ad

import androidx.media3.datasource.HttpDataSource
import com.bitmovin.player.api.Player
import com.bitmovin.player.api.deficiency.PlayerErrorCode
import com.bitmovin.player.api.deficiency.SourceErrorCode
import com.bitmovin.player.api.event.PlayerEvent
import com.bitmovin.player.api.event.SourceEvent
import com.bitmovin.player.base.internal.Disposable
import com.bitmovin.player.core.ads4.AdPlaybackState
import com.bitmovin.vastclient.internal.deficiency.VastError

internal class VastAdTracker(
    private val player: Player,
    private val getAd: () -> AdPlaybackState?,
    private val isAdViewable: () -> Boolean,
    private val reportAdEvent: (AdEvent2) -> Unit,
) : Disposable {
    /**
     * Becomes true on the first Playing, so later Playing events report Resumed until reset clears
     * it.
     */
    private var adStarted = false

    // Used for Progress events
    private var lastPlaybackTime: Double? = null

    // Used for Quartile events
    private val quartileStates = mutableMapOf(
        AdQuartile2.First to false,
        AdQuartile2.Second to false,
        AdQuartile2.Third to false,
        AdQuartile2.Completed to false,
    )

    /**
     * Reads the provider on every call rather than caching, so each event uses the session current
     * at that moment.
     */
    private fun getAdSession(): AdPlaybackState? = getAd()

    private val pausedListener: (PlayerEvent.Paused) -> Unit = { _: PlayerEvent.Paused ->
        getAdSession()?.let { reportAdEvent(AdEvent2.Paused(it)) }
    }

    private val playingListener: (PlayerEvent.Playing) -> Unit = { _: PlayerEvent.Playing ->
        val ad = getAdSession()
        if (ad != null) {
            // For example, Playing, then Paused, then Playing reports Started, Paused, Resumed.
            // Only the first Started carries the viewability flag.
            val adEvent = if (adStarted) AdEvent2.Resumed(ad) else AdEvent2.Started(ad, isAdViewable())
            adStarted = true
            reportAdEvent(adEvent)
        }
    }

    private val readyListener: (PlayerEvent.Ready) -> Unit = { _: PlayerEvent.Ready ->
        getAdSession()?.let { reportAdEvent(AdEvent2.Loaded(it)) }
    }

    private val loadedListener: (SourceEvent.Loaded) -> Unit = { _: SourceEvent.Loaded ->
        reset()
    }

    private val playbackFinishedListener: (PlayerEvent.PlaybackFinished) -> Unit = { _: PlayerEvent.PlaybackFinished ->
        if (player.duration > 0) {
            reportProgress(player.duration)
        }
    }

    private val errorListener: (PlayerEvent.Error) -> Unit = { event: PlayerEvent.Error ->
        getAdSession()?.let { ad ->
            val adError = when (event.code) {
                // This when is an expression with no else branch, so every error code needs a
                // branch here.
                PlayerErrorCode.General,
                PlayerErrorCode.LicenseKeyNotFound,
                PlayerErrorCode.LicenseAuthenticationFailed,
                PlayerErrorCode.DecoderGeneral,
                PlayerErrorCode.DecoderInitialization,
                PlayerErrorCode.DecodingFailed,
                PlayerErrorCode.Timeout -> VastError.GeneralLinearError

                PlayerErrorCode.DecodingUnsupported,
                PlayerErrorCode.DecodingExceedsCapabilities -> VastError.UnsupportedMediaFileLinearError
            }
            reportAdEvent(AdEvent2.Error(ad, adError))
        }
    }

    private val sourceErrorListener: (SourceEvent.Error) -> Unit = { event: SourceEvent.Error ->
        getAdSession()?.let { ad ->
            val adError = when (event.code) {
                SourceErrorCode.General,
                SourceErrorCode.DrmGeneral,
                SourceErrorCode.DrmUnsupported,
                SourceErrorCode.DrmRequestFailed,
                SourceErrorCode.DrmKeyExpired,
                SourceErrorCode.Io,
                SourceErrorCode.ClearTextConnection,
                SourceErrorCode.ConnectionFailed -> VastError.GeneralLinearError

                SourceErrorCode.ConnectionTimeout -> VastError.TimeoutLinearError

                // Only a 404 carried by an InvalidResponseCodeException maps to FileNotFound. Any
                // other status, or other data, is a general error.
                SourceErrorCode.HttpStatusCode ->
                    if (event.data is HttpDataSource.InvalidResponseCodeException &&
                        (event.data as HttpDataSource.InvalidResponseCodeException).responseCode == 404
                    )
                        VastError.FileNotFoundLinearError
                    else VastError.GeneralLinearError
            }
            reportAdEvent(AdEvent2.Error(ad, adError))
        }
    }

    private val timeChangedListener: (PlayerEvent.TimeChanged) -> Unit = { event: PlayerEvent.TimeChanged ->
        reportProgress(event.time)
    }

    /**
     * The listeners are kept as fields so dispose can pass the same instances to off.
     */
    init {
        player.on(PlayerEvent.Paused::class, pausedListener)
        player.on(PlayerEvent.Ready::class, readyListener)
        player.on(PlayerEvent.Playing::class, playingListener)
        player.on(SourceEvent.Loaded::class, loadedListener)
        player.on(PlayerEvent.PlaybackFinished::class, playbackFinishedListener)
        player.on(PlayerEvent.Error::class, errorListener)
        player.on(SourceEvent.Error::class, sourceErrorListener)
        player.on(PlayerEvent.TimeChanged::class, timeChangedListener)
    }

    override fun dispose() {
        player.off(pausedListener)
        player.off(readyListener)
        player.off(playingListener)
        player.off(loadedListener)
        player.off(playbackFinishedListener)
        player.off(errorListener)
        player.off(sourceErrorListener)
        player.off(timeChangedListener)
    }

    /**
     * Clears the quartile flags in place, so the same four quartiles stay tracked.
     */
    private fun reset() {
        adStarted = false
        lastPlaybackTime = null
        quartileStates.keys.forEach { quartileStates[it] = false }
    }

    /**
     * The duration check guards the division below. For example, a duration of 20 and a time of 5
     * give progress 0.25. The previous time is null on the first report after reset, and it is
     * updated only after the quartiles are checked.
     */
    private fun reportProgress(playbackTime: Double) {
        getAdSession()?.let { ad ->
            val adDuration = player.duration
            if (adDuration > 0) {
                val adEvent =
                    AdEvent2.Progress(
                        ad,
                        lastPlaybackTime,
                        playbackTime,
                        adDuration,
                    )
                reportAdEvent(adEvent)
                notifyQuartiles(ad, playbackTime / adDuration)
                lastPlaybackTime = playbackTime
            }
        }
    }

    private fun notifyQuartiles(
        ad: AdPlaybackState,
        progress: Double,
    ) {
        // Each quartile fires once when progress reaches its threshold, and it is re-armed when
        // progress falls below it again. For example, with a threshold of 0.5, progress 0.6 fires
        // it, 0.7 does not, a seek to 0.3 clears it, and 0.55 fires it again.
        quartileStates.keys.forEach {
            if (progress < it.percentage) {
                quartileStates[it] = false
            } else if (quartileStates[it] != true) {
                quartileStates[it] = true
                reportAdEvent(AdEvent2.Quartile(ad, it))
            }
        }
    }
}
