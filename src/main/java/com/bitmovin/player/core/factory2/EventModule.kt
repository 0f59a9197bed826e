/*
 * Connects source-level events to the player's emitter and creates Media3's DASH base-URL
 * exclusion list.
 */
package com.bitmovin.player.core.factory2

import androidx.media3.exoplayer.dash.BaseUrlExclusionList
import com.bitmovin.player.core.events.EventEmitter2
import com.bitmovin.player.core.events.SessionStore
import com.bitmovin.player.core.events.SourceEventEmitter

internal abstract class EventModule {
    companion object {
        fun linkEventEmitters(
            sourceEventEmitter: SourceEventEmitter,
            playerEventEmitter: EventEmitter2
        ): SessionStore {
            // Links first and then returns the same SourceEventEmitter typed as SessionStore, so
            // callers receive an emitter already connected to the player.
            sourceEventEmitter.setPlayerEventEmitter(playerEventEmitter)
            return sourceEventEmitter
        }

        fun createBaseUrlExclusionList(): BaseUrlExclusionList {
            // Each call makes a new list; nothing here shares one instance.
            return BaseUrlExclusionList()
        }
    }
}
