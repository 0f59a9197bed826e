/*
 * Converts media3 cues into player cues, filling in layout defaults where the source leaves
 * dimensions unset, and carrying the text both as plain text and as HTML.
 */
package com.bitmovin.player.core.subtitle

import android.text.SpannableString
import androidx.core.text.HtmlCompat
import com.bitmovin.player.api.media.subtitle.Cue
import com.bitmovin.player.api.media.subtitle.Cue.AnchorType
import com.bitmovin.player.api.media.subtitle.Cue.LineType
import com.bitmovin.player.api.media.subtitle.Cue.VerticalType
import androidx.media3.common.text.Cue as ExoCue

internal fun ExoCue.toPlayerCue(playbackPosition: Double): Cue {
    return buildPlayerCue(playbackPosition)
}

private fun ExoCue.buildPlayerCue(playbackPosition: Double): Cue {
    var line = line
    var lineType = LineType.fromValue(lineType)
    var lineAnchor = AnchorType.fromValue(lineAnchor)
    var position = position
    var positionAnchor = AnchorType.fromValue(positionAnchor)

    if (line == ExoCue.DIMEN_UNSET) {
        // if no line is set, display the text at the bottom
        lineAnchor = SubtitleTrackDefaults.DEFAULT_CUE_LINE_ANCHOR
        lineType = LineType.LineTypeFraction
        line = .85f
    }

    if (position == ExoCue.DIMEN_UNSET) {
        // if no position is set, display the text in the middle of the screen
        positionAnchor = SubtitleTrackDefaults.DEFAULT_CUE_POSITION_ANCHOR
        // A position of 0.5 is the horizontal centre.
        position = .5f
    }

    // if there is a bitmap and no size, fit to screen
    val size = if (hasBitmap() && size == ExoCue.DIMEN_UNSET) 1f else size

    return Cue(
        playbackPosition,
        .0,
        text?.toString(),
        text?.let { toHtml2(it) },
        bitmap,
        textAlignment,
        line,
        lineType,
        lineAnchor,
        position,
        positionAnchor,
        size,
        bitmapHeight,
        windowColorSet,
        windowColor,
        VerticalType.fromValue(verticalType)
    )
}

private fun ExoCue.hasBitmap() = bitmap != null

private fun toHtml2(sequence: CharSequence): String {
    // Each newline-separated line is wrapped in its own paragraph element, and styling spans on
    // the text are kept.
    return HtmlCompat.toHtml(SpannableString(sequence), HtmlCompat.TO_HTML_PARAGRAPH_LINES_INDIVIDUAL)
}
