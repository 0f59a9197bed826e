/*
 * Downloads a WebVTT thumbnail playlist and parses it into cues, turning failures into source
 * warnings instead of exceptions. A load failure forwards the loader's own warning code and
 * message, and a parse failure is classed by its cause. A failure yields an empty list, and
 * success yields a single Loaded entry.
 */
package com.bitmovin.player.core.thumbnail3

import androidx.media3.common.ParserException
import androidx.media3.extractor.text.SubtitleDecoderException
import com.bitmovin.player.api.deficiency.SourceWarningCode
import com.bitmovin.player.api.event.SourceEvent
import com.bitmovin.player.core.thumbnail.CueResult
import com.bitmovin.player.core.thumbnail.MediaPlaylist
import com.bitmovin.player.core.thumbnail.ThumbnailLoaderResult
import com.bitmovin.player.core.thumbnail.ThumbnailLoader
import com.bitmovin.player.core.storage.TrackMetadata
import java.io.IOException

internal class ThumbnailTrackLoader(
    private val loader: ThumbnailLoader,
    private val webVttThumbnailParser: ThumbnailParser,
    private val deficiencyService: TrackMetadata,
) {
    /**
     * IOException and IllegalArgumentException from the parser are reported and swallowed; any
     * other exception propagates to the caller.
     */
    suspend fun loadCues(webVtt: MediaPlaylist.WebVtt): List<CueResult> = when (
        val result = loader.load(webVtt.url)
    ) {
        is ThumbnailLoaderResult.Failure -> {
            deficiencyService.addWarning(result.warning.code, result.warning.message)
            listOf()
        }
        is ThumbnailLoaderResult.Success -> {
            val vttData = result.data
            try {
                listOf(
                    CueResult.Loaded(
                        webVttThumbnailParser.parseThumbnails(vttData, webVtt.url)
                    ),
                )
            } catch (e: IOException) {
                reportError(e)
                listOf()
            } catch (e: IllegalArgumentException) {
                reportError(e)
                listOf()
            }
        }
    }

    private fun reportError(e: Exception) {
        val cause = e.cause
        // WebvttThumbnailParser wraps SubtitleDecoderException in an IOException, so this cause
        // test maps that case to UnsupportedCodecOrFormat. Every other caught error becomes
        // ThumbnailLoadingFailed.
        val warning = when {
            cause is SubtitleDecoderException || cause is ParserException ->
                SourceEvent.Warning(
                    SourceWarningCode.UnsupportedCodecOrFormat,
                    "Could not parse thumbnail track: ${cause?.message}",
                )

            else -> SourceEvent.Warning(
                SourceWarningCode.ThumbnailLoadingFailed,
                "Could not load thumbnail track",
            )
        }

        deficiencyService.addWarning(warning.code, warning.message)
    }
}
