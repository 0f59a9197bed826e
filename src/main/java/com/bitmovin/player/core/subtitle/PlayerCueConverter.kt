/*
 * Converts a player cue into a media3 cue, copying the layout fields directly and setting bitmap,
 * text and window color only when they are present or flagged, so builder defaults apply
 * otherwise.
 */
package com.bitmovin.player.core.subtitle

import com.bitmovin.player.api.media.subtitle.Cue
import androidx.media3.common.text.Cue as ExoCue

internal fun Cue.toExoCue(): ExoCue {
    val builder = ExoCue.Builder()
        .setTextAlignment(textAlignment)
        .setPosition(fractionalPosition)
        .setPositionAnchor(positionAnchor.value)
        .setLine(line, lineType.value)
        .setLineAnchor(lineAnchor.value)
        .setSize(size)
        .setBitmapHeight(bitmapHeight)

    image?.let { builder.setBitmap(it) }
    text?.let { builder.setText(it) }
    if (isWindowColorSet) builder.setWindowColor(windowColor)

    return builder.build()
}
