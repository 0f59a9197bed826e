/*
 * Converts a subtitle Cue into VttProperties, the WebVTT-style layout settings. The public entry
 * forwards to a builder that resolves line, line alignment, position and size from the cue,
 * treating -Float.MAX_VALUE as unset. It then maps the cue's enums through small switch helpers,
 * each of which falls back to a default on null or unlisted values.
 */
package com.bitmovin.player.core.serializers;

import android.text.Layout;

import com.bitmovin.player.api.media.subtitle.Cue;
import com.bitmovin.player.media.subtitle.vtt.VttAlign;
import com.bitmovin.player.media.subtitle.vtt.VttLine;
import com.bitmovin.player.media.subtitle.vtt.VttLineAlign;
import com.bitmovin.player.media.subtitle.vtt.VttPosition;
import com.bitmovin.player.media.subtitle.vtt.VttPositionAlign;
import com.bitmovin.player.media.subtitle.vtt.VttProperties;
import com.bitmovin.player.media.subtitle.vtt.VttVertical;

public abstract class CueMapper {

    public static final VttProperties toVttProperties(Cue cue) {
        return buildVttProperties(cue);
    }

    private static final VttProperties buildVttProperties(Cue cue) {
        VttLine line;
        VttLineAlign lineAlign;
        VttPosition position;

        VttProperties vttProperties;

        // -Float.MAX_VALUE marks an unset cue value
        if (cue.getLine() == -Float.MAX_VALUE) {
            line = VttLine.Auto.INSTANCE;
        } else if (cue.getLineType() == Cue.LineType.LineTypeNumber) {
            line = new VttLine.LineValue(cue.getLine());
        } else {
            // Any line type other than number is scaled as a fraction to a percentage, so a line
            // of 0.9 becomes 90.
            line = new VttLine.LineValue(cue.getLine() * 100);
        }

        // The line anchor is used only for fraction line types; every other line type gets Start
        // alignment.
        if (cue.getLineType() == Cue.LineType.LineTypeFraction) {
            lineAlign = toVttLineAlign(cue.getLineAnchor());
        } else {
            lineAlign = VttLineAlign.Start;
        }

        if (cue.getFractionalPosition() == -Float.MAX_VALUE) {
            position = VttPosition.Auto.INSTANCE;
        } else {
            // A fractional position of 0.25 becomes a position of 25 percent.
            position = new VttPosition.PositionValue(cue.getFractionalPosition() * 100);
        }

        // The fourth argument is true only for number line types; an unset size defaults to 100,
        // otherwise a size of 0.5 becomes 50.
        vttProperties = new VttProperties(
                toVttVertical(cue.getVerticalType()),
                line,
                lineAlign,
                cue.getLineType() == Cue.LineType.LineTypeNumber,
                cue.getSize() == -Float.MAX_VALUE ? 100f : cue.getSize() * 100,
                toVttAlign(cue.getTextAlignment()),
                position,
                toVttPositionAlign(cue.getPositionAnchor())
        );

        return vttProperties;
    }

    /**
     * Maps the line anchor: middle to Center, end to End, and start, null or any other value to
     * Start.
     */
    private static final VttLineAlign toVttLineAlign(Cue.AnchorType lineAnchor) {
        if (lineAnchor == null) {
            return VttLineAlign.Start;
        }
        switch (lineAnchor) {
            case AnchorTypeMiddle -> {
                return VttLineAlign.Center;
            }
            case AnchorTypeEnd -> {
                return VttLineAlign.End;
            }
            default -> {
                return VttLineAlign.Start;
            }
        }
    }

    /**
     * Only the two vertical directions are carried over; null or any other type leaves vertical
     * Unset.
     */
    private static final VttVertical toVttVertical(Cue.VerticalType verticalType) {
        if (verticalType == null) {
            return VttVertical.Unset;
        }
        switch (verticalType) {
            case VerticalTypeLeftToRight -> {
                return VttVertical.LeftToRight;
            }
            case VerticalTypeRightToLeft -> {
                return VttVertical.RightToLeft;
            }
            default -> {
                return VttVertical.Unset;
            }
        }
    }

    /**
     * Android's ALIGN_NORMAL maps to Start and ALIGN_OPPOSITE to End; ALIGN_CENTER, null and any
     * other value give Center.
     */
    private static final VttAlign toVttAlign(Layout.Alignment alignment) {
        if (alignment == null) {
            return VttAlign.Center;
        }
        switch (alignment) {
            case ALIGN_NORMAL -> {
                return VttAlign.Start;
            }
            case ALIGN_OPPOSITE -> {
                return VttAlign.End;
            }
            default -> {
                return VttAlign.Center;
            }
        }
    }

    /**
     * Unlike the line anchor, a start anchor here becomes LineLeft and an end anchor becomes
     * LineRight; null and unlisted values fall back to Auto.
     */
    private static final VttPositionAlign toVttPositionAlign(Cue.AnchorType position) {
        if (position == null) {
            return VttPositionAlign.Auto;
        }
        switch (position) {
            case AnchorTypeMiddle -> {
                return VttPositionAlign.Center;
            }
            case AnchorTypeEnd -> {
                return VttPositionAlign.LineRight;
            }
            case AnchorTypeStart -> {
                return VttPositionAlign.LineLeft;
            }
            default -> {
                return VttPositionAlign.Auto;
            }
        }
    }
}
