package com.bitmovin.player.core.source3

/**
 * Identifies a period by one of its uids: the uid the source gives it, or the uid in the playlist timeline.
 */
internal sealed class PeriodProvider {
    data class SourceUid(val uid: Any) : PeriodProvider()

    data class MediaPeriodId(val uid: Any) : PeriodProvider()

    companion object {
        /**
         * A period uid as a source's media periods report it: the uid in that source.
         */
        fun fromUid(uid: Any): PeriodProvider = SourceUid(uid)
    }
}
