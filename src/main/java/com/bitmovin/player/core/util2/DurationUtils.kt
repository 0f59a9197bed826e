/*
 * Collects stateless helpers used across the player (unit conversions are in TimeUtils): a compact
 * time formatter, subtitle MIME detection from a URL suffix, a
 * null-tolerant Cast connection check, and lookup of downloaded stream keys for offline sources.
 * Each method stands alone, with no shared state and no required call order.
 */
package com.bitmovin.player.core.util2

import android.util.Pair
import androidx.media3.common.StreamKey
import com.bitmovin.player.api.offline.OfflineSourceConfig
import com.bitmovin.player.api.source.SourceConfig
import com.bitmovin.player.core.download2.TrackStateFile
import com.bitmovin.player.core.offline.OfflineDownloaderFactory
import com.google.android.gms.cast.framework.CastSession
import java.util.regex.Pattern

internal object DurationUtils {

    @JvmStatic
    fun formatTime(timeMs: Long): String {
        var timeMs = timeMs
        val sb = StringBuilder()
        val ms: Long
        val sec: Long
        var min: Long
        val hour: Long
        // Splits the total into parts: for 3,725,042 ms, ms is 42, sec is 5, min starts at 62 and
        // hour is 1, and min is then reduced to 2.
        ms = timeMs % 1000
        timeMs /= 1000
        sec = timeMs % 60
        min = timeMs / 60
        hour = min / 60

        // Only show hours if there are any
        if (hour > 0) {
            min -= hour * 60
            sb.append(hour)
            sb.append(":")
        }

        // Append the actual time string
        sb.append(String.format("%02d:%02d.%03d", min, sec, ms))

        // Remove trailing zeros
        for (i in sb.length - 1 downTo 1) {
            if (sb[i] != '0') {
                if (sb[i] == '.') {
                    sb.append(0)
                }
                break
            } else {
                sb.deleteCharAt(i)
            }
        }
        return sb.toString()
    }

    fun getSubtitleMimeType(url: String?): String? {
        if (null == url) {
            return null
        }

        // The extension must sit at the end or right before a query string, so subs.vtt?token=1
        // matches but subs.vtt.bak does not; vtt is tested first.
        val vttExt = Pattern.compile("\\.vtt($|\\?.*$)", Pattern.CASE_INSENSITIVE)
        val ssaExt = Pattern.compile("\\.ssa($|\\?.*$)", Pattern.CASE_INSENSITIVE)
        val ttmlExt = Pattern.compile("\\.(ttml|xml)($|\\?.*$)", Pattern.CASE_INSENSITIVE)

        return when {
            vttExt.matcher(url).find() -> "text/vtt"
            ssaExt.matcher(url).find() -> "text/x-ssa"
            ttmlExt.matcher(url).find() -> "application/ttml+xml"
            else -> null
        }
    }

    @Suppress("DEPRECATION")
    @JvmStatic
    fun isCastSessionConnected(session: CastSession?): Boolean = session?.isConnected == true

    @JvmStatic
    fun areEqualNullSafe(obj1: Any?, obj2: Any?): Boolean {
        return if (obj1 == null) obj2 == null else obj1 == obj2
    }

    /**
     * Returns the stream keys of the offline content if the given [sourceConfig] is for an offline content, where we
     * must restrict playback to the offline content only.
     */
    fun getOfflineStreamKeys(sourceConfig: SourceConfig?): List<StreamKey>? {
        if (sourceConfig !is OfflineSourceConfig) {
            return null
        }
        if (!sourceConfig.isRestrictToOffline) {
            return null
        }
        // Reads the download's track-state file and keeps only the keys that are StreamKey
        // instances; the non-null assertion throws if the read yields null.
        val trackStateFile = TrackStateFile(sourceConfig.trackStateFile)
        return trackStateFile.readTracks(*OfflineDownloaderFactory.factories)!!
            .filter { it.key is StreamKey }
            .map { it.key as StreamKey }
    }

    @JvmStatic
    fun toPairList(map: Map<*, *>): List<Pair<Any?, Any?>> {
        // Entries keep the map's iteration order and become android.util.Pair values.
        return map.map { (k, v) -> Pair.create(k, v) }
    }
}
