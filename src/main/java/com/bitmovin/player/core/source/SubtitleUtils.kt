package com.bitmovin.player.core.source

import android.net.Uri
import androidx.media3.common.C
import androidx.media3.common.Format
import androidx.media3.common.MediaItem
import com.bitmovin.player.api.media.subtitle.SubtitleTrack
import com.bitmovin.player.core.util2.DurationUtils
import com.bitmovin.player.core.exo.ExoPlayerAdapter

internal fun SubtitleTrack.toSubtitleConfiguration(): MediaItem.SubtitleConfiguration? {
    val subtitleUrl = url
    // without a `mimeType` override, guess it from the url and return null if that fails
    val subtitleMimeType = mimeType ?: DurationUtils.getSubtitleMimeType(subtitleUrl) ?: return null

    return MediaItem.SubtitleConfiguration.Builder(Uri.parse(subtitleUrl))
        .setId(id)
        .setMimeType(subtitleMimeType)
        .setLanguage(language)
        .setLabel(label)
        .setSelectionFlags(if (isDefault) C.SELECTION_FLAG_DEFAULT else C.SELECTION_FLAG_AUTOSELECT)
        .setRoleFlags(if (isForced) 1048576 else C.ROLE_FLAG_SUBTITLE)
        .build()
}

/**
 * Whether any text renderer of this player reports a support level of at least [C.FORMAT_HANDLED] for [format].
 */
internal fun ExoPlayerAdapter.supportsFormat(format: Format) =
    (0 until rendererCount).any { rendererIndex ->
        getRendererType(rendererIndex) == C.TRACK_TYPE_TEXT &&
            rendererCapabilities[rendererIndex].supportsFormat(format) >= C.FORMAT_HANDLED
    }

internal fun MediaItem.SubtitleConfiguration.toFormat(): Format =
    Format.Builder()
        .setSampleMimeType(mimeType)
        .setLanguage(language)
        .setSelectionFlags(selectionFlags)
        .setRoleFlags(roleFlags)
        .setLabel(label)
        .setId(id)
        .build()

/**
 * Whether [format] is the one made from this side-loaded track, also as a merging source hands it on (its id prefixed "n:").
 */
internal fun SubtitleTrack.isSourceOf(format: Format) = format.id == id || format.id?.substringAfter(':', "") == id
