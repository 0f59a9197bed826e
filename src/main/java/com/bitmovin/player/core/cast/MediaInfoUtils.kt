package com.bitmovin.player.core.cast

import com.bitmovin.player.core.util.TimeUtils
import com.google.android.gms.cast.MediaInfo

internal object MediaInfoUtils {
    // The stream duration in seconds; null without media or with an unknown duration.
    fun getDuration(mediaInfo: MediaInfo?): Double? =
        mediaInfo?.streamDuration?.takeIf { it >= 0 }?.let(TimeUtils::toSeconds)
}
