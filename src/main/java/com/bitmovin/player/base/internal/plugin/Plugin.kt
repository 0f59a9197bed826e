package com.bitmovin.player.base.internal.plugin

/**
 * A component added to a player or source through its [ExtensionPoint].
 */
interface Plugin
