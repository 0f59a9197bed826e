/*
 * Reads a media item's source ID from its String tag, throwing if none.
 */
package com.bitmovin.player.core.exo

import androidx.media3.common.MediaItem

internal fun MediaItem.getSourceId(): String {
    val tag = localConfiguration?.tag as? String
    return tag ?: throw NullPointerException("MediaItem has no source ID attached as a tag")
}
