package com.bitmovin.player.core.internal

import com.bitmovin.player.api.Player
import com.bitmovin.player.api.source.Source
import com.bitmovin.player.base.internal.plugin.ExtensionPoint
import com.bitmovin.player.core.events.EventEmitter2
import com.bitmovin.player.core.events.SourceEventEmitter

/**
 * The plugins of a player, and the emitter its events go through.
 */
interface PlayerExtensionPoint : ExtensionPoint {
    val eventEmitter: EventEmitter2
}

/**
 * The plugins of a source, and the emitter its events go through.
 */
interface SourceExtensionPoint : ExtensionPoint {
    val eventEmitter: SourceEventEmitter
}

/**
 * Players made by the player factory are extension points.
 */
internal fun Player.getExtensionPoint(): PlayerExtensionPoint = this as PlayerExtensionPoint

/**
 * Sources made by the source factory are extension points.
 */
internal fun Source.getExtensionPoint(): SourceExtensionPoint = this as SourceExtensionPoint
