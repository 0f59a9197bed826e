package com.bitmovin.player.core.subtitle

import com.bitmovin.player.api.media.subtitle.Cue
import com.bitmovin.player.api.media.subtitle.SubtitleTrack
import com.bitmovin.player.base.internal.Disposable

/**
 * The player's subtitle service ([CueTracker]), and the subtitle defaults: the [OFF] track and the
 * anchors of a cue that sets no line or position.
 */
internal interface SubtitleTrackDefaults : Disposable {
    companion object {
        val OFF = SubtitleTrack(null, null, "off", "off", false, null, false, emptyList())
        val DEFAULT_CUE_LINE_ANCHOR = Cue.AnchorType.AnchorTypeEnd
        val DEFAULT_CUE_POSITION_ANCHOR = Cue.AnchorType.AnchorTypeMiddle
    }
}
