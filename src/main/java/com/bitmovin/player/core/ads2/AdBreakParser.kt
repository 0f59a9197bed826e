/*
 * Builds an AdBreak2 from a map of strings, giving it a fresh random id, a schedule time and a
 * position label. createAdBreak only forwards to the private extension parseAdBreak, and a bad
 * time value goes to onWarning instead of throwing.
 */
package com.bitmovin.player.core.ads2

import com.bitmovin.player.api.advertising.AdTag
import com.bitmovin.player.api.advertising.AdTagType
import java.util.Locale
import java.util.UUID

internal object AdBreakParser {
    fun createAdBreak(
        adBreakData: Map<String, String>,
        postRollTime: Double?,
        onWarning: (String) -> Unit
    ) = adBreakData.parseAdBreak(postRollTime, onWarning)

    private fun Map<String, String>.parseAdBreak(postRollTime: Double?, onWarning: (String) -> Unit): AdBreak2 {
        // A missing key falls back to 0.0 with no warning. A value that won't parse, such as
        // "abc", sends one warning and also becomes 0.0, so both cases end up as a pre-roll.
        var adBreakTime = this["adBreakTime"]?.let {
            try {
                it.toDouble()
            } catch (e: NumberFormatException) {
                onWarning("Couldn't convert adBreakTime string to double. Value: 0.0")
                0.0
            }
        } ?: 0.0

        // Only exactly 0.0 and -1.0 get named positions. A post-roll with no postRollTime is
        // scheduled at Double.MAX_VALUE, which is above any finite time.
        val adBreakPosition =
            when (adBreakTime) {
                0.0 -> "pre"
                -1.0 -> {
                    // A time of -1 marks a post-roll
                    adBreakTime = postRollTime ?: Double.MAX_VALUE
                    "post"
                }
                else -> String.format(Locale.ROOT, "%f", adBreakTime)
            }

        val adTag = AdTag(
            url = "",
            type = AdTagType.Vast
        )

        return AdBreak2(
            id = UUID.randomUUID().toString(),
            scheduleTime = adBreakTime,
            position = adBreakPosition,
            tag = adTag
        )
    }
}
