package com.bitmovin.player.core.util2

import com.bitmovin.player.core.util.Resolution

/**
 * The size (pixels) of the view that shows the source's video, which tracks and thumbnails are picked
 * for; 0x0 until the view tells it.
 */
internal class SourceConfigHolder {
    var viewportSize: Resolution = Resolution(0, 0)
}
