/*
 * Builds the PlayerStore straight from the whole PlayerConfig through PlayerStore.create, with no
 * further mapping here.
 */
package com.bitmovin.player.core.factory2

import com.bitmovin.player.api.PlayerConfig
import com.bitmovin.player.core.store.PlayerStore

internal abstract class SourceModule {
    companion object {
        fun mapSourceConfig(playerConfig: PlayerConfig): PlayerStore = PlayerStore.create(playerConfig)
    }
}
