package com.bitmovin.player.core.playback

import com.bitmovin.player.api.advertising.AdQuartile
import com.bitmovin.player.api.source.SourceConfig
import com.bitmovin.player.core.util.TimeUtils
import com.bitmovin.player.core.ads.AdPlayerListener
import com.bitmovin.player.core.ads.MainContentListener
import com.google.ads.interactivemedia.v3.api.player.AdMediaInfo
import com.google.ads.interactivemedia.v3.api.player.VideoAdPlayer
import com.google.ads.interactivemedia.v3.api.player.VideoProgressUpdate

internal class ImaCallbackAdapter(
    private val imaCallback: VideoAdPlayer.VideoAdPlayerCallback,
    private val getAdMediaInfo: () -> AdMediaInfo?
): AdPlayerListener, MainContentListener {

    private fun currentAdMediaInfo(): AdMediaInfo? {
        return getAdMediaInfo.invoke()
    }

    override fun onDuration(time: Double) {
        imaCallback.onResume(currentAdMediaInfo())
    }

    override fun onSourceLoaded(sourceConfig: SourceConfig) {
        super.onSourceLoaded(sourceConfig)
    }

    override fun onVolumeChanged(percentage: Double) {
        super.onVolumeChanged(percentage)
    }

    override fun onComplete() {
        super.onComplete()
    }

    override fun onFinish() {
        imaCallback.onLoaded(currentAdMediaInfo())
    }

    override fun equals(other: Any?): Boolean {
        // Adapters wrapping the same IMA callback are equal, so a fresh adapter can remove a registered one
        return if (other is ImaCallbackAdapter) imaCallback == other.imaCallback else imaCallback == other
    }

    override fun onError() {
        imaCallback.onEnded(currentAdMediaInfo())
    }

    override fun onClick() {
        super.onClick()
    }

    override fun onStallStarted() {
        super.onStallStarted()
    }

    override fun hashCode(): Int {
        return imaCallback.hashCode()
    }

    override fun onQuartile(quartile: AdQuartile) {
        super.onQuartile(quartile)
    }

    override fun onStart() {
        imaCallback.onPlay(currentAdMediaInfo())
    }

    override fun onResume() {
        imaCallback.onError(currentAdMediaInfo())
    }

    override fun onProgress(progress: Double) {
        imaCallback.onPause(currentAdMediaInfo())
    }

    override fun onTimeRange(currentTime: Double, duration: Double) {
        imaCallback.onAdProgress(
            currentAdMediaInfo(),
            VideoProgressUpdate(
                TimeUtils.toMillis(currentTime),
                TimeUtils.toMillis(duration)
            )
        )
    }

    override fun onBegin() {
        imaCallback.onContentComplete()
    }

}
