package com.bitmovin.player.core.impression

import android.content.SharedPreferences
import androidx.annotation.Keep
import com.bitmovin.player.api.event.PlayerEvent
import com.bitmovin.player.api.event.data.ImpressionData
import com.bitmovin.player.base.internal.util.ScopeProvider
import com.bitmovin.player.core.connection.isConnectedOrConnecting
import com.bitmovin.player.core.events.EventEmitter2
import com.bitmovin.player.core.serialization.JsonProvider
import com.bitmovin.player.core.source2.ConfigService
import com.bitmovin.player.core.source2.ContentFormat
import com.bitmovin.player.core.source2.HttpService
import com.bitmovin.player.core.source2.ImpressionResponse
import com.bitmovin.player.core.source2.LicenseKeyHolder
import com.bitmovin.player.core.state.PlaybackState
import com.bitmovin.player.core.state.isActive
import com.bitmovin.player.core.store.StateStore
import com.bitmovin.player.core.time.TimeProvider
import kotlinx.coroutines.cancel
import kotlinx.coroutines.launch
import kotlinx.serialization.SerialName
import kotlinx.serialization.Serializable
import kotlinx.serialization.encodeToString
import java.net.URL
import java.util.concurrent.atomic.AtomicBoolean

/**
 * Class responsible for reporting custom impressions. It will send an impression to the licensing API, under these
 * conditions:
 * - When playback starts
 * - When a cast session stops and playback is still playing or stalled
 * - When a new ad is played (i.e. from advertising)
 * - When a new playlist item is played, if playback is active
 * If the request fails, we save the timestamp of the request time to try again later. If the request is successful,
 * we try to send the impressions we couldn't send before.
 *
 * @property eventEmitter to listen to events.
 * @property licenseKeyHolder to get the license key and send it to the API to be verified.
 * @property configService to get the device information
 * @property sharedPreferences to persist the timestamp of failed requests
 * @property scopeProvider to perform the request
 */
internal class ImpressionReporter(
    scopeProvider: ScopeProvider,
    private val store: StateStore,
    private val eventEmitter: EventEmitter2,
    private val licenseKeyHolder: LicenseKeyHolder,
    private val configService: ConfigService,
    private val sharedPreferences: SharedPreferences,
    private val httpService: HttpService,
    private val timeProvider: TimeProvider
) : ReporterLifecycle {

    private val scope = scopeProvider.createMainScope()
    private var disposed = false

    // use AtomicBoolean to make sure only one impression is sent until the current session ends
    private val requestInFlight = AtomicBoolean(false)

    init {
        requestInFlight.set(false)

        eventEmitter.on(PlayerEvent.Playing::class, ::onPlaying)
        eventEmitter.on(PlayerEvent.CastStopped::class, ::onCastStopped)
        eventEmitter.on(PlayerEvent.AdStarted::class, ::onAdStarted)
        eventEmitter.on(PlayerEvent.PlaybackFinished::class, ::onPlaybackFinished)
        eventEmitter.on(PlayerEvent.PlaylistTransition::class, ::onPlaylistTransition)
    }

    /**
     * Sends all previous failed impressions. Failed impressions are saved as timestamps in ms. If the request was
     * successful, we call this method to try to send all impressions that haven't been sent yet.
     */
    @Synchronized
    private fun flushPendingTimestamps() {
        val timestamps = sharedPreferences.getStringSet(IMPRESSIONS_TIMESTAMPS_KEY, HashSet())!!
        sharedPreferences.edit().remove(IMPRESSIONS_TIMESTAMPS_KEY).apply()
        timestamps.forEach {
            sendImpression(it.toLong(), retry = true)
        }
    }

    /**
     * Sends a new impression if an impression hasn't been sent yet in this session.
     */
    private fun sendPendingImpression() {
        if (!requestInFlight.compareAndSet(false, true)) {
            return
        }

        sendImpression()
    }

    override fun dispose() {
        scope.cancel()
        eventEmitter.off(PlayerEvent.Playing::class, ::onPlaying)
        eventEmitter.off(PlayerEvent.CastStopped::class, ::onCastStopped)
        eventEmitter.off(PlayerEvent.AdStarted::class, ::onAdStarted)
        eventEmitter.off(PlayerEvent.PlaybackFinished::class, ::onPlaybackFinished)
        eventEmitter.off(PlayerEvent.PlaylistTransition::class, ::onPlaylistTransition)
        disposed = true
    }

    private fun emitImpression(payload: ImpressionPayload) {
        if (disposed) {
            return
        }

        payload.takeIf { !it.retry }
            ?.let { ImpressionData(it.sdkVersion, it.deviceInfo, it.licenseKey, it.impressionId) }
            ?.let { eventEmitter.emit(PlayerEvent.Impression(it)) }

        // try flushing any pending impressions that may not have been sent because the device
        // was not connected to the network or any other error
        flushPendingTimestamps()
    }

    private fun sendImpression(timestamp: Long? = null, retry: Boolean = false) {
        val payload = with (configService) {
            ImpressionPayload(
                sdkVersion,
                packageName,
                licenseKeyHolder.getLicenseKey(),
                timestamp,
                getDeviceInfo(),
                getImpressionId(),
                retry
            )
        }

        scope.launch {
            val endpoint = System.getProperty(IMPRESSION_URL_PROPERTY) ?: "https://licensing.player.example/$IMPRESSION_ENDPOINT"
            val impressionResponse = runCatching {
                httpService.post(
                    url = URL(endpoint),
                    contentFormat = ContentFormat.Json,
                    body = JsonProvider.instance.json.encodeToString(payload),
                )
            }.getOrElse {
                "Could not send impression request. Cause: $it"
                ImpressionResponse.Failure()
            }

            when (impressionResponse) {
                is ImpressionResponse.Success -> {
                    emitImpression(payload)
                }

                is ImpressionResponse.Failure -> {
                    // we failed to send the request. Save the timestamp (if any) or the current timestamp
                    recordImpression(payload)
                }
            }
        }
    }

    private fun recordImpression(payload: ImpressionPayload) {
        val timestamp = payload.timestamp?.takeIf { it > 0 } ?: timeProvider.currentTime
        saveTimestamp(timestamp)
    }

    @Synchronized
    private fun saveTimestamp(timestamp: Long) {
        val timestamps = sharedPreferences.getStringSet(IMPRESSIONS_TIMESTAMPS_KEY, HashSet())!!
        val newTimestamps = timestamps.plus(timestamp.toString())
        sharedPreferences.edit()
            .putStringSet(IMPRESSIONS_TIMESTAMPS_KEY, newTimestamps)
            .commit()
    }

    private fun onPlaying(event: PlayerEvent.Playing) {
        if (disposed) {
            return
        }

        val connectionState = store.state.connectionState.value
        if (connectionState.isConnectedOrConnecting) {
            // no impression while a cast session is connected or connecting
            return
        }

        sendPendingImpression()
    }

    private fun onCastStopped(event: PlayerEvent.CastStopped) {
        if (disposed) {
            return
        }
        if (store.playbackState.state.value !in listOf(PlaybackState.Stalled, PlaybackState.Playing)) {
            return
        }

        sendPendingImpression()
    }

    private fun onAdStarted(event: PlayerEvent.AdStarted) {
        if (disposed) {
            return
        }
        sendPendingImpression()
    }

    private fun onPlaybackFinished(event: PlayerEvent.PlaybackFinished) {
        if (disposed) {
            return
        }
        // playback was finished, we're no longer in a session
        requestInFlight.set(false)
    }

    private fun onPlaylistTransition(event: PlayerEvent.PlaylistTransition) {
        if (disposed) {
            return
        }
        // a new playlist item starts a new session
        requestInFlight.set(false)

        if (store.playbackState.state.value.isActive) {
            sendPendingImpression()
        }
    }

    private companion object {

        private const val IMPRESSIONS_TIMESTAMPS_KEY = "timestamps"
        private const val IMPRESSION_ENDPOINT = "impression"

        // The setting that points the impressions at another server, e.g. one on this machine
        private const val IMPRESSION_URL_PROPERTY = "com.bitmovin.player.impressionUrl"
    }
}

/**
 * Payload for an Impression event.
 *
 * @property sdkVersion to identify the SDK
 * @property packageName to identify the app
 * @property licenseKey to identify the owner
 * @property timestamp to identify when we tried to send the event, if any. Use to identify the time of a
 * previous request, if it was unsuccessful
 * @property deviceInfo information about the device
 * @property impressionId generated ID of this impression
 * @property retry to identify if the request is a first attempt or a retry
 */
@Keep
@Serializable
internal data class ImpressionPayload constructor(
    @SerialName("player_version") val sdkVersion: String?,
    @SerialName("app_id") val packageName: String,
    @SerialName("key") val licenseKey: String?,
    @SerialName("ts") val timestamp: Long?,
    @SerialName("device") val deviceInfo: DeviceInfo,
    @SerialName("impression_id") val impressionId: String,
    @SerialName("retry") val retry: Boolean,
)
