package com.bitmovin.player.api.media.subtitle

import android.graphics.Bitmap
import android.text.Layout
import androidx.media3.common.text.Cue as ExoCue

/**
 * A subtitle cue shown from [start] to [end] (seconds), with its text or image and its layout.
 * Unset dimensions are -Float.MAX_VALUE.
 */
data class Cue(
    val start: Double,
    val end: Double,
    val text: String?,
    val html: String?,
    val image: Bitmap?,
    val textAlignment: Layout.Alignment?,
    val line: Float,
    val lineType: LineType,
    val lineAnchor: AnchorType,
    val fractionalPosition: Float,
    val positionAnchor: AnchorType,
    val size: Float,
    val bitmapHeight: Float,
    val isWindowColorSet: Boolean,
    val windowColor: Int,
    val verticalType: VerticalType?,
) {
    enum class LineType(val value: Int) {
        LineTypeFraction(ExoCue.LINE_TYPE_FRACTION),
        LineTypeNumber(ExoCue.LINE_TYPE_NUMBER),
        ;

        companion object {
            /** An unset or unknown value gives [LineTypeFraction]. */
            fun fromValue(value: Int): LineType = entries.firstOrNull { it.value == value } ?: LineTypeFraction
        }
    }

    enum class AnchorType(val value: Int) {
        AnchorTypeStart(ExoCue.ANCHOR_TYPE_START),
        AnchorTypeMiddle(ExoCue.ANCHOR_TYPE_MIDDLE),
        AnchorTypeEnd(ExoCue.ANCHOR_TYPE_END),
        ;

        companion object {
            /** An unset or unknown value gives [AnchorTypeStart]. */
            fun fromValue(value: Int): AnchorType = entries.firstOrNull { it.value == value } ?: AnchorTypeStart
        }
    }

    enum class VerticalType(val value: Int) {
        VerticalTypeRightToLeft(ExoCue.VERTICAL_TYPE_RL),
        VerticalTypeLeftToRight(ExoCue.VERTICAL_TYPE_LR),
        ;

        companion object {
            /** An unset value gives null: the cue is horizontal. */
            fun fromValue(value: Int): VerticalType? = entries.firstOrNull { it.value == value }
        }
    }
}
