package com.bitmovin.player.core.storage

import com.bitmovin.player.api.deficiency.PlayerErrorCode
import com.bitmovin.player.api.event.PlayerEvent

/**
 * Reports the player's errors and emits its warnings.
 */
internal interface PlayerDeficiencyService {
    fun report(errorCode: PlayerErrorCode, error: Any?, message: String)

    fun emit(event: PlayerEvent.Warning)
}
