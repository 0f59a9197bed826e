package com.bitmovin.player.core.cast

import com.bitmovin.player.api.casting.RemoteControlConfig
import com.bitmovin.player.core.source2.PlaybackSource
import com.bitmovin.player.core.util.CastDependencyCreator
import com.google.android.gms.cast.MediaQueueData
import com.google.android.gms.cast.MediaQueueItem

internal class CastQueueBuilder(
    private val sources: List<PlaybackSource>,
    private val remoteControlConfig: RemoteControlConfig,
    private val dependencyCreator: CastDependencyCreator,
) {

    fun buildQueueData(startIndex: Int): MediaQueueData {
        val listItems = sources.map { source ->
            val mediaInfo = dependencyCreator.createContentIdFilter(source.config, remoteControlConfig).toMediaInfo()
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
        if (queue.itemCount != sources.size) return false

        return queue.use {
            val contentIdFilters = sources.map { source ->
                dependencyCreator.createContentIdFilter(source.config, remoteControlConfig)
            }
            if (contentIdFilters.isEmpty()) return@use true

            contentIdFilters.forEachIndexed { index, filter ->
                val media = it.getItem(index)?.media ?: return@use false
                if (!filter.matches(media.contentId)) return@use false
            }

            true
        }
    }
}
