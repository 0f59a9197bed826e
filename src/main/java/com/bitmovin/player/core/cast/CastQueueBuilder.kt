/*
 * Builds a Cast media queue from the player's source list. It also checks whether a receiver queue
 * still matches that list item for item, using the remote source items created from each source
 * config.
 */
package com.bitmovin.player.core.cast

import com.bitmovin.player.api.casting.RemoteControlConfig
import com.bitmovin.player.api.source.Source
import com.bitmovin.player.core.util2.CastDependencyCreator
import com.google.android.gms.cast.MediaQueueData
import com.google.android.gms.cast.MediaQueueItem

internal class CastQueueBuilder(
    private val sources: List<Source>,
    private val remoteControlConfig: RemoteControlConfig,
    private val dependencyCreator: CastDependencyCreator,
) {

    /**
     * Every item autoplays, so the receiver moves through the queue by itself; startIndex is
     * passed through without checks.
     */
    fun buildQueueData(startIndex: Int): MediaQueueData {
        val listItems = sources.map { source ->
            val mediaInfo = dependencyCreator.createRemoteSourceItem(source.config, remoteControlConfig).createMediaInfo()
            MediaQueueItem.Builder(mediaInfo)
                .setAutoplay(true)
                .build()
        }

        return MediaQueueData.Builder()
            .setItems(listItems)
            .setStartIndex(startIndex)
            .build()
    }

    suspend fun isQueueSynced(queue: MediaQueueRequest): Boolean {
        // use closes the request on every exit, including the early returns. A count mismatch
        // fails at once. Otherwise each position must exist, and its content ID must be accepted
        // by the filter built from the source at that index, so a reordered queue counts as
        // unsynced.
        return queue.use {
            if (it.itemCount != sources.size) return@use false

            val contentIdFilters = sources.map { source ->
                dependencyCreator.createRemoteSourceItem(source.config, remoteControlConfig)
            }
            if (contentIdFilters.isEmpty()) return@use true

            contentIdFilters.forEachIndexed { index, filter ->
                val media = it.getItemAtIndex(index)?.media ?: return@use false
                if (!filter.hasContentId(media.contentId)) return@use false
            }

            true
        }
    }
}
