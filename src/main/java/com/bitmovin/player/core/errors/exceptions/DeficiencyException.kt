package com.bitmovin.player.core.errors.exceptions

import com.bitmovin.player.api.event.PlayerEvent
import com.bitmovin.player.api.event.SourceEvent

/**
 * Thrown while a playlist is set up, for a player error that is to be reported as [deficiency].
 */
internal class DeficiencyException(val deficiency: PlayerEvent.Error) : Exception(deficiency.message)

/**
 * Thrown while a playlist is set up, for a source of it that failed to load with [errorEvent].
 */
internal class SourceLoadException(val sourceId: String, val errorEvent: SourceEvent.Error) : Exception(errorEvent.message)
