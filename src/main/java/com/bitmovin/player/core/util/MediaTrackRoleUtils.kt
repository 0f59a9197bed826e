/*
 * Translates media3 Format flags into track roles and simple predicates. toMediaTrackRoles tests
 * each role bit of roleFlags independently and adds one role with the DASH role scheme for every
 * bit that is set. A format can therefore get several roles, or none at all. The forced and
 * trick-play properties check single bits, and includes maps a MediaFilter to the lowest level it
 * accepts.
 */
package com.bitmovin.player.core.util

import androidx.media3.common.C
import androidx.media3.common.Format
import com.bitmovin.player.api.media.MediaFilter
import com.bitmovin.player.api.media.MediaTrackRole
import com.bitmovin.player.core.dash.DashRole
import com.bitmovin.player.core.util2.BitmaskUtils

/**
 * Roles appear in the order of these checks, not in bit order. For example, roleFlags =
 * ROLE_FLAG_COMMENTARY or ROLE_FLAG_MAIN gives [Main, Commentary], and roleFlags = 0 gives an
 * empty list.
 */
fun Format.toMediaTrackRoles(): List<MediaTrackRole> = mutableListOf<MediaTrackRole>().apply {
    if (roleFlags and C.ROLE_FLAG_MAIN != 0) {
        add(MediaTrackRole("urn:mpeg:dash:role:2011", DashRole.Main.value))
    }
    if (roleFlags and C.ROLE_FLAG_ALTERNATE != 0) {
        add(MediaTrackRole("urn:mpeg:dash:role:2011", DashRole.Alternate.value))
    }
    if (roleFlags and C.ROLE_FLAG_SUPPLEMENTARY != 0) {
        add(MediaTrackRole("urn:mpeg:dash:role:2011", DashRole.Supplementary.value))
    }
    if (roleFlags and C.ROLE_FLAG_COMMENTARY != 0) {
        add(MediaTrackRole("urn:mpeg:dash:role:2011", DashRole.Commentary.value))
    }
    if (roleFlags and C.ROLE_FLAG_DUB != 0) {
        add(MediaTrackRole("urn:mpeg:dash:role:2011", DashRole.Dub.value))
    }
    if (roleFlags and C.ROLE_FLAG_EMERGENCY != 0) {
        add(MediaTrackRole("urn:mpeg:dash:role:2011", DashRole.Emergency.value))
    }
    if (roleFlags and C.ROLE_FLAG_CAPTION != 0) {
        add(MediaTrackRole("urn:mpeg:dash:role:2011", DashRole.Caption.value))
    }
    if (roleFlags and C.ROLE_FLAG_SUBTITLE != 0) {
        add(MediaTrackRole("urn:mpeg:dash:role:2011", DashRole.Subtitle.value))
    }
    if (roleFlags and C.ROLE_FLAG_SIGN != 0) {
        add(MediaTrackRole("urn:mpeg:dash:role:2011", DashRole.Sign.value))
    }
    if (roleFlags and C.ROLE_FLAG_DESCRIBES_VIDEO != 0) {
        add(MediaTrackRole("urn:mpeg:dash:role:2011", DashRole.Description.value))
    }
    // This is the same role bit that isForced checks, so a format with it gets the ForcedSubtitle
    // role and also counts as forced.
    if (roleFlags and 0x100000 != 0) {
        add(MediaTrackRole("urn:mpeg:dash:role:2011", DashRole.ForcedSubtitle.value))
    }
    if (roleFlags and 0x800 != 0) {
        add(MediaTrackRole("urn:mpeg:dash:role:2011", DashRole.EnhancedAudioIntelligibility.value))
    }
}.toList()

/**
 * Either source alone is enough. A format is forced when roleFlags carries the bit behind the
 * ForcedSubtitle role, or when selectionFlags carries SELECTION_FLAG_FORCED.
 */
internal val Format.isForced: Boolean
    get() = BitmaskUtils.hasAllFlags(roleFlags, 0x100000) ||
        BitmaskUtils.hasAllFlags(selectionFlags, C.SELECTION_FLAG_FORCED)

internal val Format.isTrickPlay: Boolean
    get() = BitmaskUtils.hasAllFlags(roleFlags, C.ROLE_FLAG_TRICK_PLAY)

// Strict requires at least level 4, Loose at least level 3, None accepts every level.
internal fun MediaFilter.includes(level: Int): Boolean = when (this) {
    MediaFilter.Strict -> level >= 4
    MediaFilter.Loose -> level >= 3
    MediaFilter.None -> true
}
