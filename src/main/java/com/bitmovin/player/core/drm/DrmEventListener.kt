package com.bitmovin.player.core.drm

import androidx.media3.exoplayer.drm.DrmSessionEventListener
import androidx.media3.exoplayer.source.MediaSource
import com.bitmovin.player.api.deficiency.SourceErrorCode
import com.bitmovin.player.core.storage.TrackMetadata

/**
 * Reports the DRM session errors of a source's media as errors of that source.
 */
internal class DrmEventListener(private val deficiencyService: TrackMetadata) : DrmSessionEventListener {
    override fun onDrmSessionManagerError(windowIndex: Int, mediaPeriodId: MediaSource.MediaPeriodId?, error: Exception) {
        deficiencyService.report(SourceErrorCode.DrmGeneral, error, error.message.orEmpty())
    }
}
