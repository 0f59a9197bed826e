/*
 * Maps between player sources and the receiver's queue item ids, with a callback and a check of
 * whether the two are in sync.
 */
package com.bitmovin.player.core.cast

import com.bitmovin.player.api.source.Source

internal interface CastQueueController {
    var callback: (() -> Unit)?

    fun isSynced(): Boolean

    fun getSourceForItemId(id: Int): Source?

    fun getItemId(source: Source): Int?

    fun destroy()
}
