/*
 * Separates thumbnail sources: parsed image playlists with their base URI, or a WebVTT file known
 * only by its URL.
 */
package com.bitmovin.player.core.thumbnail

import com.bitmovin.player.core.thumbnails.ImageMediaTrack

/**
 * Holds the playlist data. This is either an image playlist
 * that references thumbnails or a WebVTT file referenced by its url.
 */
internal sealed class MediaPlaylist {
    data class ImageMediaPlaylist(
        val baseUri: String,
        val playlists: List<ImageMediaTrack>,
    ) : MediaPlaylist()

    data class WebVtt(val url: String) : MediaPlaylist()
}
