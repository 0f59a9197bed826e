package com.bitmovin.player.core.thumbnail

import com.bitmovin.player.api.media.thumbnail.Thumbnail
import com.bitmovin.player.core.util.Resolution

/**
 * The loaded thumbnails of a source, ordered by time: an image stream of one [Resolution] (HLS, DASH)
 * or the cues of a WebVTT thumbnail track.
 */
internal sealed class ThumbnailTrack2(val thumbnails: List<Thumbnail>?) {
    class ThumbnailTrackItem(val resolution: Resolution, thumbnails: List<Thumbnail>?) : ThumbnailTrack2(thumbnails)

    class WebVttTrack(thumbnails: List<Thumbnail>?) : ThumbnailTrack2(thumbnails)
}
