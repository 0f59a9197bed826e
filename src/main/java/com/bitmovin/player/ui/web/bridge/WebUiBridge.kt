/*
 * Exposes player, casting, fullscreen, picture-in-picture and VR controls to a web UI through
 * methods marked @JavascriptInterface, so JavaScript in a WebView can call them by name. Each
 * method forwards to one of the constructor's collaborators: UI lifecycle callbacks go to
 * playerUiListener, casting goes to cast, fullscreen and picture-in-picture go to userInterface,
 * and everything else goes to player. Values that are not primitives cross the bridge as JSON
 * strings, encoded and decoded with JsonConverter.webUi. Playback commands such as play, pause,
 * seek, timeShift and skipAd are launched on a coroutine scope rather than run inside the call.
 * Once dispose cancels that scope, commands issued afterwards are not run.
 */
package com.bitmovin.player.ui.web.bridge

import android.net.Uri
import android.webkit.JavascriptInterface
import com.bitmovin.player.api.Player
import com.bitmovin.player.api.buffer.BufferType
import com.bitmovin.player.api.casting.RemoteControlApi
import com.bitmovin.player.api.media.MediaType
import com.bitmovin.player.api.source.LoadingState
import com.bitmovin.player.api.ui.UiConfig
import com.bitmovin.player.api.ui.UserInterfaceApi
import com.bitmovin.player.api.vr.orientation.Vector3
import com.bitmovin.player.api.vr.orientation.ViewingDirection
import com.bitmovin.player.base.internal.Disposable
import com.bitmovin.player.base.internal.util.ScopeProvider
import com.bitmovin.player.core.internal.JsonConverter
import com.bitmovin.player.core.internal.ThumbnailHelper
import com.bitmovin.player.ui.web.a.a as AdSource
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.cancel
import kotlinx.coroutines.launch
import kotlinx.serialization.decodeFromString
import kotlinx.serialization.encodeToString
import kotlinx.serialization.json.buildJsonObject
import kotlinx.serialization.json.put

/**
 * Implements UiEventListener itself so JavaScript can invoke the listener callbacks, each of which
 * is relayed unchanged to playerUiListener.
 */
internal class WebUiBridge(
    private val player: Player,
    private val userInterface: UserInterfaceApi,
    private val playerUiListener: UiEventListener,
    private val cast: RemoteControlApi,
    scopeProvider: ScopeProvider,
    private val adTracker: AdSource,
    private val uiConfig: UiConfig.WebUi,
) : UiEventListener, Disposable {

    /**
     * Created once per bridge and cancelled only in dispose; every launched playback command runs
     * here, so cancelling it drops commands that have not yet started.
     */
    private val scope: CoroutineScope = scopeProvider.createMainScope()

    // region UiEventListener

    @JavascriptInterface
    override fun uiReady() = playerUiListener.uiReady()

    @JavascriptInterface
    override fun onUnsupportedUiVersionDetected() = playerUiListener.onUnsupportedUiVersionDetected()

    @JavascriptInterface
    override fun onUiManagerInitializationError(error: String) = playerUiListener.onUiManagerInitializationError(error)

    /**
     * The width and height reported by the UI are passed through as given, with no range check.
     */
    @JavascriptInterface
    override fun setUiSizes(width: Double, height: Double) = playerUiListener.setUiSizes(width, height)

    // endregion

    // region RemoteControlApi

    @JavascriptInterface
    fun castVideo() = cast.castVideo()

    @JavascriptInterface
    fun castStop() = cast.castStop()

    @JavascriptInterface
    fun isCastAvailable() = cast.isCastAvailable

    @JavascriptInterface
    fun isCasting() = cast.isCasting

    // endregion

    // region UserInterfaceApi

    @JavascriptInterface
    fun enterFullscreen() = userInterface.enterFullscreen()

    @JavascriptInterface
    fun exitFullscreen() = userInterface.exitFullscreen()

    @JavascriptInterface
    fun isFullscreen() = userInterface.isFullscreen()

    @JavascriptInterface
    fun isPictureInPictureAvailable() = userInterface.isPictureInPictureAvailable()

    @JavascriptInterface
    fun isPictureInPicture() = userInterface.isPictureInPicture()

    @JavascriptInterface
    fun enterPictureInPicture() = userInterface.enterPictureInPicture()

    @JavascriptInterface
    fun exitPictureInPicture() = userInterface.exitPictureInPicture()

    /**
     * Falls back to the text {} when no custom options are set, so the UI gets an empty JSON
     * object rather than null.
     */
    @JavascriptInterface
    fun getCustomUiConfigOptions(): String = uiConfig.customOptions ?: "{}"

    @JavascriptInterface
    fun getUiConfig(): String {
        // Only these three fields are sent; toString gives compact JSON text such as
        // {"playbackSpeedSelectionEnabled":true,...}.
        val configInfo = buildJsonObject {
            put("playbackSpeedSelectionEnabled", uiConfig.playbackSpeedSelectionEnabled)
            put("forceSubtitlesIntoViewContainer", uiConfig.forceSubtitlesIntoViewContainer)
            put("uiManagerFactoryFunction", uiConfig.variant.uiManagerFactoryFunction)
        }

        return configInfo.toString()
    }

    // endregion

    // region PlayerAPI

    @JavascriptInterface
    fun play() {
        // JavaScript interface calls arrive on a WebView background thread, so the command is
        // handed to the scope and this method returns to JavaScript before play actually runs.
        scope.launch { player.play() }
    }

    @JavascriptInterface
    fun pause() {
        scope.launch { player.pause() }
    }

    @JavascriptInterface
    fun setViewingDirection(viewingDirectionJson: String?) {
        // A null argument passes null on to setViewingDirection; decoding as a nullable type also
        // turns the JSON literal null into null.
        val viewingDirection = viewingDirectionJson?.let { JsonConverter.webUi.decodeFromString<ViewingDirection?>(it) }
        player.vr.setViewingDirection(viewingDirection)
    }

    @JavascriptInterface
    fun setViewingDirectionChangeThreshold(threshold: Double) {
        // The threshold and the interval below are forwarded without any range check on this side.
        player.vr.setViewingDirectionChangeThreshold(threshold)
    }

    @JavascriptInterface
    fun getViewingDirectionChangeThreshold(): Double = player.vr.getViewingDirectionChangeThreshold()

    @JavascriptInterface
    fun setViewingDirectionChangeEventInterval(interval: Double) {
        player.vr.setViewingDirectionChangeEventInterval(interval)
    }

    @JavascriptInterface
    fun getViewingDirectionChangeEventInterval(): Double = player.vr.getViewingDirectionChangeEventInterval()

    @JavascriptInterface
    fun isGyroscopeEnabled(): Boolean = player.vr.isGyroscopeEnabled()

    @JavascriptInterface
    fun enableGyroscope() {
        player.vr.setGyroscopeEnabled(true)
    }

    @JavascriptInterface
    fun disableGyroscope() {
        player.vr.setGyroscopeEnabled(false)
    }

    @JavascriptInterface
    fun getStereo(): Boolean = player.vr.isStereo()

    @JavascriptInterface
    fun setStereo(stereo: Boolean) {
        player.vr.setStereo(stereo)
    }

    @JavascriptInterface
    fun moveViewingDirection(deltaJson: String?) {
        // A missing delta becomes a zero vector, so a call without an argument moves the view by
        // (0, 0, 0).
        val delta = deltaJson?.let { JsonConverter.webUi.decodeFromString<Vector3>(it) } ?: Vector3(0.0, 0.0, 0.0)
        player.vr.moveViewingDirection(delta)
    }

    /**
     * The current direction is returned as JSON text, the same form that setViewingDirection
     * accepts.
     */
    @JavascriptInterface
    fun getViewingDirection(): String = JsonConverter.webUi.encodeToString(player.vr.getViewingDirection())

    @JavascriptInterface
    fun isPlaying(): Boolean = player.isPlaying

    @JavascriptInterface
    fun isPaused(): Boolean = player.isPaused

    @JavascriptInterface
    fun setPlaybackSpeed(speed: Float) {
        // The speed is assigned directly on the calling thread, without going through the scope.
        player.playbackSpeed = speed
    }

    @JavascriptInterface
    fun getPlaybackSpeed(): Float = player.playbackSpeed

    @JavascriptInterface
    fun seek(time: Double) {
        // Seeking and time shifting are launched like play, so a getCurrentTime call right after
        // may still report the old position.
        scope.launch { player.seek(time) }
    }

    @JavascriptInterface
    fun timeShift(offset: Double) {
        scope.launch { player.timeShift(offset) }
    }

    @JavascriptInterface
    fun isLive(): Boolean = player.isLive

    @JavascriptInterface
    fun getMaxTimeShift(): Double = player.maxTimeShift

    @JavascriptInterface
    fun getTimeShift(): Double = player.timeShift

    @JavascriptInterface
    fun getCurrentTime(): Double = player.currentTime

    @JavascriptInterface
    fun getDuration(): Double {
        // negative durations are reported to the UI as 0
        val normalizedDurationValue = 0.0
        val playerDurationValue = player.duration

        // coerceAtLeast keeps the larger of the two values: a duration of 12.5 stays 12.5, while
        // -1.0 becomes 0.0.
        return playerDurationValue.coerceAtLeast(normalizedDurationValue)
    }

    @JavascriptInterface
    fun getVideoBufferLength(): Double = player.buffer.getLevel(BufferType.ForwardDuration, MediaType.Video).level

    @JavascriptInterface
    fun getAudioBufferLength(): Double = player.buffer.getLevel(BufferType.ForwardDuration, MediaType.Audio).level

    @JavascriptInterface
    fun setVolume(volume: Int) {
        // The volume is assigned unchecked; any range limits are left to the player.
        player.volume = volume
    }

    @JavascriptInterface
    fun getVolume(): Int = player.volume

    @JavascriptInterface
    fun mute() = player.mute()

    @JavascriptInterface
    fun unmute() = player.unmute()

    @JavascriptInterface
    fun isMuted(): Boolean = player.isMuted

    @JavascriptInterface
    fun isStalled(): Boolean = player.isStalled

    @JavascriptInterface
    fun getDroppedVideoFrames(): Int = player.droppedVideoFrames

    @JavascriptInterface
    fun getConfig(): String {
        return JsonConverter.webUi.encodeToString(player.config)
    }

    @JavascriptInterface
    fun getSource(): String? =
        if (player.source?.loadingState == LoadingState.Loaded) {
            JsonConverter.webUi.encodeToString(player.source?.config)
        } else {
            null
        }

    @JavascriptInterface
    fun getVideoQuality(): String =
        JsonConverter.webUi.encodeToString(player.videoQuality)

    @JavascriptInterface
    fun setVideoQuality(qualityId: String) =
        player.setVideoQuality(qualityId)

    @JavascriptInterface
    fun getAudioQuality(): String =
        JsonConverter.webUi.encodeToString(player.audioQuality)

    @JavascriptInterface
    fun setAudioQuality(qualityId: String) =
        player.setAudioQuality(qualityId)

    @JavascriptInterface
    fun getAvailableVideoQualities() =
        JsonConverter.webUi.encodeToString(player.availableVideoQualities)

    @JavascriptInterface
    fun getAvailableAudioQualities() =
        JsonConverter.webUi.encodeToString(player.availableAudioQualities)

    @JavascriptInterface
    fun getAudio(): String =
        JsonConverter.webUi.encodeToString(player.audio)

    @JavascriptInterface
    fun setAudio(trackId: String) =
        player.setAudio(trackId)

    @JavascriptInterface
    fun getPlaybackAudioData(): String =
        JsonConverter.webUi.encodeToString(player.playbackAudioData)

    @JavascriptInterface
    fun getPlaybackVideoData(): String =
        JsonConverter.webUi.encodeToString(player.playbackVideoData)

    @JavascriptInterface
    fun getSubtitle(): String =
        JsonConverter.webUi.encodeToString(player.subtitle)

    @JavascriptInterface
    fun setSubtitle(id: String?) =
        player.setSubtitle(id)

    @JavascriptInterface
    fun getAvailableSubtitles(): String =
        JsonConverter.webUi.encodeToString(player.availableSubtitles)

    @JavascriptInterface
    fun getAvailableAudio(): String =
        JsonConverter.webUi.encodeToString(player.source?.availableAudioTracks ?: listOf())

    @JavascriptInterface
    fun getThumbnail(time: Double): String? {
        var thumbnail = player.getThumbnail(time)

        if (thumbnail != null && thumbnail.uri.scheme == "file") {
            val thumbnailEncodedUri = Uri.parse(thumbnail.uri.toString().replace("\n", "%0A"))
            thumbnail = ThumbnailHelper.generateThumbnailWithNewUri(thumbnail, thumbnailEncodedUri)
        }

        // A null thumbnail is encoded as the JSON literal null.
        return JsonConverter.webUi.encodeToString(thumbnail)
    }

    // endregion

    @JavascriptInterface
    fun skipAd() {
        // Launched like the other playback commands, so after dispose the skip is not run.
        scope.launch { player.skipAd() }
    }

    @JavascriptInterface
    fun clickThroughUrlOpened(clickThroughUrl: String?) {
        scope.launch {
            // If adTracker.a() yields null, nothing happens. Otherwise clickThroughUrlOpened is
            // called only when the URL from the UI equals the result's clickThroughUrl, so a
            // different URL is ignored, while two null values count as equal.
            when (val ad = adTracker.a()) {
                null -> Unit
                else -> if (ad.clickThroughUrl == clickThroughUrl) {
                    ad.clickThroughUrlOpened()
                }
            }
        }
    }

    override fun dispose() {
        // adTracker is disposed first and the scope is cancelled second; bridge methods that do
        // not launch still reach player afterwards, so callers should stop using the bridge once
        // it is disposed.
        adTracker.dispose()
        scope.cancel()
    }
}
