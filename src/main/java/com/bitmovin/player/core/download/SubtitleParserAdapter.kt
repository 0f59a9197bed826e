/*
 * Lets a thumbnail parser serve as a media3 loadable parser. parse reads the whole stream into
 * memory and passes the bytes and the URI string to the parser, which is a WebVTT thumbnail parser
 * by default.
 */
package com.bitmovin.player.core.download

import android.net.Uri
import androidx.media3.exoplayer.upstream.ParsingLoadable
import androidx.media3.extractor.text.webvtt.WebvttParser
import com.bitmovin.player.core.thumbnail3.ThumbnailParser
import com.bitmovin.player.core.thumbnail3.WebvttThumbnailParser
import java.io.InputStream

internal class SubtitleParserAdapter(
    private val parser: ThumbnailParser = WebvttThumbnailParser(WebvttParser()),
) : ParsingLoadable.Parser<List<*>> {
    override fun parse(uri: Uri, inputStream: InputStream): List<*> {
        val bytes = inputStream.readBytes()
        return parser.parseThumbnails(bytes, uri.toString())
    }
}
