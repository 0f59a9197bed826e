/*
 * Reads a receiver queue's items by index, suspending for each item, and is closed after use.
 */
package com.bitmovin.player.core.cast

import com.google.android.gms.cast.MediaQueueItem
import java.io.Closeable

internal interface MediaQueueRequest : Closeable {
    val itemCount: Int

    suspend fun getItemAtIndex(index: Int): MediaQueueItem?
}
