package com.bitmovin.player.core.thumbnail3

import androidx.media3.common.util.UriUtil
import androidx.media3.extractor.text.CuesWithTiming
import com.bitmovin.player.api.media.thumbnail.Thumbnail

/**
 * Turns a cue of a WebVTT thumbnail track into a thumbnail. The cue text is the image URI, relative
 * to the track's [uri]; a `#xywh=x,y,w,h` fragment cuts the thumbnail out of a sprite image.
 */
internal object CueThumbnailMapper {
    private val XYWH = Regex("#xywh=(\\d+),(\\d+),(\\d+),(\\d+)$")

    fun toThumbnail(cues: CuesWithTiming, uri: String): Thumbnail? {
        val text = cues.cues.firstOrNull()?.text?.toString()?.trim() ?: return null
        val area = XYWH.find(text)?.groupValues?.drop(1)?.map(String::toInt) ?: listOf(0, 0, 0, 0)
        return Thumbnail(
            start = cues.startTimeUs / 1_000_000.0,
            end = cues.endTimeUs / 1_000_000.0,
            x = area[0],
            y = area[1],
            width = area[2],
            height = area[3],
            uri = UriUtil.resolveToUri(uri, text.substringBefore("#xywh=")),
            text = text,
        )
    }
}
