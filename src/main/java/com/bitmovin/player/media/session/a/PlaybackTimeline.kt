/*
 * Derives Media3 metadata, live detection and live-window positions from a Bitmovin player and
 * source. Live positions are measured against the absolute value of the maximum time shift.
 */
package com.bitmovin.player.media.session.a

import android.net.Uri
import androidx.media3.common.MediaMetadata
import com.bitmovin.player.api.Player
import com.bitmovin.player.api.source.Source
import com.bitmovin.player.core.util.toMillis
import kotlin.math.absoluteValue

private fun Player.getAbsolutePosition(): Double = currentTime + playbackTimeOffsetToAbsoluteTime
private fun Player.getAbsoluteTimeShift(): Double = + timeShift.absoluteValue
private fun Player.getAbsolutePositionWithShift(): Double = getAbsolutePosition() + getAbsoluteTimeShift()
private fun Player.getAbsoluteMaxTimeShift(): Double = + maxTimeShift.absoluteValue
/**
 * Adding back the current shift gives the live edge, and subtracting the window length then gives
 * the window's start.
 */
private fun Player.getWindowStart(): Double = getAbsolutePositionWithShift() - getAbsoluteMaxTimeShift()

internal val Source.mediaMetadata get(): MediaMetadata = run {
    MediaMetadata.Builder()
        .setTitle(config.title)
        .setDescription(config.description)
        .setMediaType(MediaMetadata.MEDIA_TYPE_VIDEO)
        .setArtworkUri(config.posterSource?.let { Uri.parse(it) })
        .build()
}
internal val Source.isLive get() = isLiveSource

private val Source.isLiveSource get() = duration == Double.POSITIVE_INFINITY

internal fun Player.getPositionMs(): Long =
    if (isLive) {
        (getAbsoluteMaxTimeShift() - getAbsoluteTimeShift()).toMillis()
    } else {
        currentTime.toMillis()
    }

// Length of the seekable live window, as a positive value.
internal val Player.liveWindowDuration get() = getAbsoluteMaxTimeShift()

internal val Player.windowStartTime get() = getWindowStart()
