/*
 * Separates thumbnail sources: parsed image playlists with their base URI, or a WebVTT file known
 * only by its URL.
 */
package com.bitmovin.player.core.thumbnail

/**
 * Holds the playlist data. This is either an image playlist
 * that references thumbnails or a WebVTT file referenced by its url.
 */
internal sealed class MediaPlaylist {
    data class ImageMediaPlaylist(
        val baseUri: String,
        val playlists: List<HlsMediaPlaylist>,
    ) : MediaPlaylist()

    data class WebVtt(val url: String) : MediaPlaylist()
}
