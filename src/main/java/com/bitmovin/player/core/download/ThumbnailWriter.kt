package com.bitmovin.player.core.download

import com.bitmovin.player.api.media.thumbnail.Thumbnail
import java.io.OutputStream
import java.util.Locale

/**
 * Writes thumbnails as a WebVTT thumbnail track: one cue per thumbnail, whose text is the image's URI
 * with the thumbnail's `#xywh` area.
 */
internal object ThumbnailWriter {
    @JvmStatic
    fun write(outputStream: OutputStream, thumbnails: List<Thumbnail>) {
        outputStream.bufferedWriter().use { writer ->
            writer.write("WEBVTT\n")
            thumbnails.forEach {
                writer.write("\n${it.start.toCueTime()} --> ${it.end.toCueTime()}\n")
                writer.write("${it.uri}#xywh=${it.x},${it.y},${it.width},${it.height}\n")
            }
        }
    }

    private fun Double.toCueTime(): String {
        val millis = Math.round(this * 1000)
        return String.format(
            Locale.US, "%02d:%02d:%02d.%03d", millis / 3_600_000, millis / 60_000 % 60, millis / 1000 % 60, millis % 1000,
        )
    }
}
