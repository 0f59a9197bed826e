/*
 * Implements IMA's VideoAdPlayer on top of a DispatchingPlayer. IMA's play, pause, stop and load
 * requests become player calls. Player events reach IMA through ImaCallbackAdapter objects
 * registered with both the player and an ImaMainContentObserver. currentAdMedia is the shared
 * state: loadAd sets it, and every adapter reads it through a property reference when reporting an
 * event.
 */
package com.bitmovin.player.core.playback

import com.bitmovin.player.core.util.TimeUtils
import com.bitmovin.player.core.ads2.ImaMainContentObserver
import com.google.ads.interactivemedia.v3.api.AdPodInfo
import com.google.ads.interactivemedia.v3.api.player.AdMediaInfo
import com.google.ads.interactivemedia.v3.api.player.VideoAdPlayer
import com.google.ads.interactivemedia.v3.api.player.VideoProgressUpdate

internal class ImaVideoAdPlayer(
    private val bitmovinVideoAdPlayer: DispatchingPlayer,
    private val imaMainContentObserver: ImaMainContentObserver
): VideoAdPlayer {

    private var currentAdMedia: AdMediaInfo? = null

    override fun addCallback(videoAdPlayerCallback: VideoAdPlayer.VideoAdPlayerCallback) {
        // The property reference makes the adapter read currentAdMedia at each event, so one
        // adapter serves every ad loaded later.
        val bitmovinCallbackAdapter = ImaCallbackAdapter(videoAdPlayerCallback, ::currentAdMedia)
        bitmovinVideoAdPlayer.addCallback(bitmovinCallbackAdapter)
        imaMainContentObserver.addCallback(bitmovinCallbackAdapter)
    }

    override fun getAdProgress(): VideoProgressUpdate {
        // A negative duration is reported to IMA as VIDEO_TIME_NOT_READY; otherwise both times
        // pass through TimeUtils.toMillis.
        return if (bitmovinVideoAdPlayer.duration < 0) {
            VideoProgressUpdate.VIDEO_TIME_NOT_READY
        } else {
            VideoProgressUpdate(
                TimeUtils.toMillis(bitmovinVideoAdPlayer.currentTime),
                TimeUtils.toMillis(bitmovinVideoAdPlayer.duration)
            )
        }
    }

    override fun getVolume(): Int {
        return bitmovinVideoAdPlayer.volume
    }

    override fun pauseAd(mediaInfo: AdMediaInfo) {
        bitmovinVideoAdPlayer.pause()
    }

    override fun playAd(mediaInfo: AdMediaInfo) {
        bitmovinVideoAdPlayer.play()
    }

    override fun release() {
        bitmovinVideoAdPlayer.unload()
    }

    override fun removeCallback(videoAdPlayerCallback: VideoAdPlayer.VideoAdPlayerCallback) {
        // A fresh adapter matches the registered one through the wrapped IMA callback
        val bitmovinCallbackAdapter = ImaCallbackAdapter(videoAdPlayerCallback, ::currentAdMedia)
        bitmovinVideoAdPlayer.removeCallback(bitmovinCallbackAdapter)
        imaMainContentObserver.removeCallback(bitmovinCallbackAdapter)
    }

    override fun stopAd(mediaInfo: AdMediaInfo) {
        bitmovinVideoAdPlayer.unload()
    }

    override fun loadAd(mediaInfo: AdMediaInfo, podInfo: AdPodInfo) {
        // Set before loading, so any event the load triggers already carries this ad's media info.
        currentAdMedia = mediaInfo
        val url = mediaInfo.url
        bitmovinVideoAdPlayer.loadUrl(url)
    }
}
