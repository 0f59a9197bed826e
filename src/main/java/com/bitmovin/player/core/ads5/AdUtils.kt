/*
 * Helpers for a scheduled ad: they read the tag of its current source and post play or pause onto
 * a Handler so they run on that handler's thread. applyReplaceContent skips the content an ad
 * replaces. For live streams it moves the time shift toward the live edge by the replaced
 * duration. For on-demand streams it seeks past the ad's position plus that duration.
 */
package com.bitmovin.player.core.ads5

import android.os.Handler
import com.bitmovin.player.api.Player
import com.bitmovin.player.core.ads.AdPlayer
import com.bitmovin.player.core.store.StateStore
import com.bitmovin.player.core.source2.PlaybackService
import com.bitmovin.player.core.timeshift.TimeService

internal fun getAdTag(scheduledAdItem: AdPlayer): String {
    return getSourceTag(scheduledAdItem)
}

internal fun playAd(player: Player, handler: Handler) {
    postPlay(player, handler)
}

internal fun pauseAd(player: Player, handler: Handler) {
    postPause(player, handler)
}

private fun postPlay(player: Player, handler: Handler) {
    handler.post { playPlayer(player) }
}

private fun postPause(player: Player, handler: Handler) {
    handler.post { pausePlayer(player) }
}

private fun playPlayer(playAdPlayer: Player) {
    playAdPlayer.play()
}

private fun pausePlayer(pauseAdPlayer: Player) {
    pauseAdPlayer.pause()
}

private fun getSourceTag(scheduledAdItem: AdPlayer): String {
    // Throws IndexOutOfBoundsException if currentSourceIndex is outside the ad item's sources.
    return scheduledAdItem.adItem.sources[scheduledAdItem.sourceIndex].tag
}

internal fun applyReplaceContent(
    scheduledAdItem: AdPlayer,
    store: StateStore,
    timeService: TimeService,
    playbackService: PlaybackService,
    onApplied: () -> Unit,
) {
    // A zero or negative duration returns here without calling onApplied.
    val replaceContentDuration = scheduledAdItem.adItem.replaceContentDuration?.takeIf {
        it > 0
    } ?: return

    if (playbackService.isLive) {
        // Add the ad duration to the time shift
        val targetTimeShift = timeService.timeShift + replaceContentDuration

        // Time shift max value is 0
        playbackService.timeShift(targetTimeShift.coerceAtMost(0.0))
    } else {
        val adTime = scheduledAdItem.resolveTimeOffset(timeService.duration)
        val seekTo = (adTime ?: return) + replaceContentDuration
        val maxTime = store.playbackState.time.value.toDouble()

        // Example: an ad at 60 replacing 15 seeks to 75 only if playback time is below 75, so
        // playback never moves backwards.
        if (seekTo > maxTime) {
            playbackService.seek(seekTo)
        }
    }

    // Called after either branch, even when no seek was needed.
    onApplied()
}
