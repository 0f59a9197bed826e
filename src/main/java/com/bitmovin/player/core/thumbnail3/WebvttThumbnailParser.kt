/*
 * Parses WebVTT bytes into thumbnails. All cues are collected through the media3 parser's consumer
 * callback, and each is mapped with the playlist URI, dropping cues the mapper returns null for.
 */
package com.bitmovin.player.core.thumbnail3

import androidx.media3.extractor.text.CuesWithTiming
import androidx.media3.extractor.text.SubtitleDecoderException
import androidx.media3.extractor.text.SubtitleParser
import androidx.media3.extractor.text.webvtt.WebvttParser
import com.bitmovin.player.api.media.thumbnail.Thumbnail
import com.bitmovin.player.core.util.buildList
import java.io.IOException

internal class WebvttThumbnailParser(
    private val webVttDecoder: WebvttParser
) : ThumbnailParser {

    @Throws(IOException::class)
    override fun parseThumbnails(byteArray: ByteArray, uri: String): List<Thumbnail> {
        return try {
            val cues = buildList<CuesWithTiming> { consumer ->
                webVttDecoder.parse(byteArray, SubtitleParser.OutputOptions.allCues(), consumer)
            }
            cues.mapNotNull { CueThumbnailMapper.toThumbnail(it, uri) }
        } catch (e: SubtitleDecoderException) {
            // Decoder errors are rethrown as IOException with the original as the cause, so
            // callers handle the one declared exception type.
            throw IOException(e)
        }
    }
}
