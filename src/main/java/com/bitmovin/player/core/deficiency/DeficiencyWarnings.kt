package com.bitmovin.player.core.deficiency

import com.bitmovin.player.core.events.EventEmitter2
import com.bitmovin.player.core.events.emitWarning

/**
 * Warns that [action] has no effect because no source is loaded.
 */
internal fun EventEmitter2.emitNoSourceLoaded(action: String) =
    emitWarning("No source loaded, therefore $action has no effect.")

/**
 * Warns that seeking is not supported in a live stream.
 */
internal fun EventEmitter2.emitSeekNotSupportedForLive() =
    emitWarning("Seeking is not supported for live streams. Use timeShift instead.")
