@file:JvmName("TimelineUtils")

package com.bitmovin.player.core.exo

import androidx.media3.common.C
import androidx.media3.common.Timeline
import androidx.media3.exoplayer.dash.manifest.DashManifest
import androidx.media3.exoplayer.hls.HlsManifest
import androidx.media3.exoplayer.source.MediaSource
import com.bitmovin.player.core.util.toMillis

/**
 * Finds the [Timeline.Period] with the provided [periodUid].
 *
 * @param periodUid Unique identifier of the [Timeline.Period] to find.
 * @param setIds Whether to set the `id` and `uid` fields of the returned [Timeline.Period].
 * @return The [Timeline.Period] with the specified unique identifier, or `null` if no such [Timeline.Period] exists.
 */
internal fun Timeline.getPeriodForUid(
    periodUid: Any,
    setIds: Boolean = false,
): Timeline.Period? {
    return getPeriodAt(getIndexOfPeriod(periodUid), setIds)
}

/**
 * Wrapper around [Timeline.getWindow] which finds window by provided [index] or returns `null`
 * if the [index] is less than 0 or not less than [Timeline.windowCount].
 *
 * @param index Index of window to find.
 * @return The [Timeline.Window] with the specified index, or `null` if no such [Timeline.Window] exists.
 */
internal fun Timeline.getWindow(index: Int): Timeline.Window? {
    return if (index < 0 || index >= windowCount) null else getWindowAt(index)
}

/**
 * Finds the window index and the [Timeline.Window] for the given [sourceId].
 *
 * Iterates through all windows in the timeline and checks if their [MediaItem] has the same source ID.
 *
 * @param sourceId The source ID to find the window for.
 * @return A [Pair] of the window index and the [Timeline.Window], or `null` if no window with the given [sourceId] exists.
 */
private fun Timeline.findWindowBySourceId(sourceId: String): Pair<Int, Timeline.Window>? {
    val window = Timeline.Window()

    for (i in 0 until windowCount) {
        getWindow(i, window)
        val mediaItem = window.mediaItem

        if (mediaItem.getSourceId() == sourceId) {
            return i to window
        }
    }

    return null
}

/**
 * Finds the player [Timeline.Window] for the given [sourceId] and throws if no such window exists.
 *
 * @param sourceId The source ID to find the [Timeline.Window] for.
 * @return The [Timeline.Window] for the given [sourceId].
 */
internal fun Timeline.requireWindow(sourceId: String): Timeline.Window {
    return findWindow(sourceId)
        ?: throw NoSuchElementException("No ExoPlayer window found for source with ID $sourceId")
}

/**
 * Finds the player [Timeline.Window] for the given [source] or `null` if no such window exists.
 *
 * @param source The source ID to find the [Timeline.Window] for.
 * @return The [Timeline.Window] for the given [source].
 */
internal fun Timeline.findWindow(source: String): Timeline.Window? {
    val (_, window) = findWindowBySourceId(source) ?: return null
    return window
}

/**
 * Finds the player [Timeline.Window] index for the given [source] or `null` if no such window exists.
 *
 * @param source The source ID to find the [Timeline.Window] index for.
 * @return The index of the [Timeline.Window] for the given [source].
 */
internal fun Timeline.findWindowIndex(source: String): Int? {
    val (windowIndex, _) = findWindowBySourceId(source) ?: return null
    return windowIndex
}

/**
 * Wrapper around [Timeline.getPeriod] which finds period by provided [index] or returns `null`
 * if the [index] is less than 0 or not less than [Timeline.getPeriodCount].
 *
 * @param index Index of period to find.
 * @param setIds Whether to set the `id` and `uid` fields of the returned [Timeline.Period].
 * @return The [Timeline.Period] with the specified index, or `null` if no such [Timeline.Period] exists.
 */
internal fun Timeline.getPeriodAt(index: Int, setIds: Boolean): Timeline.Period? =
    if (index < 0 || index >= periodCount) null else getPeriod(index, Timeline.Period(), setIds)

/**
 * Finds the HLS manifest for the given [sourceId].
 *
 * @param sourceId The source ID to find the HLS manifest for.
 * @return The [HlsManifest] for the given [sourceId] or `null` if it doesn't exist.
 */
internal fun Timeline.getHlsManifest(sourceId: String): HlsManifest? = findWindow(sourceId)?.manifest as? HlsManifest

/**
 * Returns a [Timeline.Window] at the specified window index.
 * @param windowIndex The index of the window.
 * @return The [Timeline.Window] found at the given index.
 */
private fun Timeline.getWindowAt(windowIndex: Int): Timeline.Window {
    return getWindow(windowIndex, Timeline.Window())
}

/**
 * Finds the DASH manifest for the given [sourceId].
 *
 * @param sourceId The source ID to find the DASH manifest for.
 * @return The [DashManifest] for the given [sourceId] or `null` if it doesn't exist.
 */
internal fun Timeline.getDashManifest(sourceId: String): DashManifest? = findWindow(sourceId)?.manifest as? DashManifest

/**
 * Retrieves the source ID for the given [MediaSource.MediaPeriodId] based on their [Timeline].
 * @param mediaPeriodId The [MediaSource.MediaPeriodId] for which to fetch the source ID.
 * @return the source ID or null if could not be resolved
 */
internal fun Timeline.getSourceIdForPeriod(mediaPeriodId: MediaSource.MediaPeriodId): String? {
    val period = getPeriodForUid(mediaPeriodId.periodUid) ?: return null
    return getWindow(period.windowIndex)?.mediaItem?.getSourceId()
}

/**
 * Computes index of period at the given position.
 *
 * @param position The given position in seconds.
 * @param sourceId The source ID for which to compute index of period for the given [position].
 * @return The index of the period within the source's window, or `null` if none contains the [position].
 */
internal fun Timeline.getPeriodIndexForPosition(position: Double, sourceId: String): Int? {
    val window = requireWindow(sourceId)
    if (window.isPlaceholder) return null

    val windowStartPositionUs = window.windowStartTimeMs.takeIf { it != C.TIME_UNSET } ?: 0L

    return (window.firstPeriodIndex..window.lastPeriodIndex).withIndex().firstOrNull { (_, periodIndex) ->
        val period = getPeriod(periodIndex, Timeline.Period())
        period.isPositionInPeriod(position.toMillis() - windowStartPositionUs)
    }?.index
}

private fun Timeline.Period.isPositionInPeriod(positionMs: Long) =
    positionInWindowMs <= positionMs &&
        (durationMs == C.TIME_UNSET || positionInWindowMs + durationMs >= positionMs)
