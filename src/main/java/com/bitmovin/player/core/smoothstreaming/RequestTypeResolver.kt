package com.bitmovin.player.core.smoothstreaming

import androidx.media3.common.C
import androidx.media3.exoplayer.smoothstreaming.manifest.SsManifest
import com.bitmovin.player.api.network.HttpRequestType

/**
 * The request type of the chunks of a stream element, by the element's track type.
 */
internal object RequestTypeResolver {
    fun resolve(manifest: SsManifest, elementIndex: Int): HttpRequestType = when (manifest.streamElements[elementIndex].type) {
        C.TRACK_TYPE_VIDEO -> HttpRequestType.MediaVideo
        C.TRACK_TYPE_AUDIO -> HttpRequestType.MediaAudio
        C.TRACK_TYPE_TEXT -> HttpRequestType.MediaSubtitles
        else -> HttpRequestType.Unknown
    }
}
