package com.bitmovin.player.core.store.playlist

import com.bitmovin.player.core.store.PlayerAction

/**
 * Adds the source with the id [sourceId] to the playlist at [index].
 */
internal data class Add(val sourceId: String, val index: Int) : PlayerAction()

/**
 * Removes the source with the id [sourceId] from the playlist.
 */
internal data class Remove(val sourceId: String) : PlayerAction()
