/*
 * Pairs a source uid with a playlist period uid so that one key identifies a period in both;
 * create wraps raw uids into those types.
 */
package com.bitmovin.player.core.source3

internal data class PeriodId(val source: PeriodProvider.SourceUid, val playlist: PeriodProvider.MediaPeriodId) {
    override fun toString(): String = "CombinedPeriodId(source=$source, playlist=$playlist)"

    companion object {
        fun create(playlistUid: Any, sourceUid: Any): PeriodId {
            return PeriodId(
                source = PeriodProvider.SourceUid(sourceUid),
                playlist = PeriodProvider.MediaPeriodId(playlistUid)
            )
        }
    }
}
