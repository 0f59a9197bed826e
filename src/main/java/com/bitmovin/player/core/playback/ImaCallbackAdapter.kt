/*
 * Translates AdPlayerListener and AdsCallback events into calls on one IMA VideoAdPlayerCallback,
 * tagging each with the AdMediaInfo that getAdMediaInfo supplies at the moment of the event. When
 * that supplier returns null, ad events are dropped; only discard needs no media info. Equality
 * and hashing follow the wrapped IMA callback, which lets sets of listeners find and remove it.
 */
package com.bitmovin.player.core.playback

import com.bitmovin.player.api.advertising.AdQuartile
import com.bitmovin.player.api.source.SourceConfig
import com.bitmovin.player.core.util.TimeUtils
import com.bitmovin.player.core.ads.AdPlayerListener
import com.bitmovin.player.core.ads.AdsCallback
import com.google.ads.interactivemedia.v3.api.player.AdMediaInfo
import com.google.ads.interactivemedia.v3.api.player.VideoAdPlayer
import com.google.ads.interactivemedia.v3.api.player.VideoProgressUpdate

internal class ImaCallbackAdapter(
    private val imaCallback: VideoAdPlayer.VideoAdPlayerCallback,
    private val getAdMediaInfo: () -> AdMediaInfo?
): AdPlayerListener, AdsCallback {

    /**
     * The supplier is asked anew on every event, so it follows whatever ad is current in the owner
     * instead of the one that was current at construction.
     */
    private fun currentAdMediaInfo(): AdMediaInfo? {
        return getAdMediaInfo.invoke()
    }

    override fun onResume() {
        currentAdMediaInfo()?.let(imaCallback::onResume)
    }

    override fun onSourceLoaded(sourceConfig: SourceConfig) {
        currentAdMediaInfo()?.let(imaCallback::onLoaded)
    }

    override fun onVolumeChanged(percentage: Double) {
        super.onVolumeChanged(percentage)
    }

    override fun onComplete() {
        super.onComplete()
    }

    override fun onFinish() {
        currentAdMediaInfo()?.let(imaCallback::onEnded)
    }

    override fun equals(other: Any?): Boolean {
        // Adapters wrapping the same IMA callback are equal, so a fresh adapter can remove a registered one
        return if (other is ImaCallbackAdapter) imaCallback == other.imaCallback else imaCallback == other
    }

    override fun onError() {
        currentAdMediaInfo()?.let(imaCallback::onError)
    }

    override fun onClick() {
        super.onClick()
    }

    override fun onStallStarted() {
        super.onStallStarted()
    }

    /**
     * Matches equals, so hash-based sets such as the listener set place equal adapters together.
     */
    override fun hashCode(): Int {
        return imaCallback.hashCode()
    }

    override fun onQuartile(quartile: AdQuartile) {
        super.onQuartile(quartile)
    }

    /**
     * The first play after a load maps to IMA's onPlay; later plays come through onResume.
     */
    override fun onStart() {
        currentAdMediaInfo()?.let(imaCallback::onPlay)
    }

    override fun onPaused(time: Double) {
        currentAdMediaInfo()?.let(imaCallback::onPause)
    }

    /**
     * Both values go through TimeUtils.toMillis before the progress update is built. With no
     * current ad, nothing is sent.
     */
    override fun onTimeRange(currentTime: Double, duration: Double) {
        val adMediaInfo = currentAdMediaInfo() ?: return
        imaCallback.onAdProgress(
            adMediaInfo,
            VideoProgressUpdate(
                TimeUtils.toMillis(currentTime),
                TimeUtils.toMillis(duration)
            )
        )
    }

    // The main content reached its end
    override fun discard() {
        imaCallback.onContentComplete()
    }

}
