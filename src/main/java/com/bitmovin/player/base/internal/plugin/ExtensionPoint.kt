package com.bitmovin.player.base.internal.plugin

import kotlin.reflect.KClass

/**
 * Holds at most one [Plugin] per plugin class.
 */
interface ExtensionPoint {
    fun addPlugin(plugin: Plugin)

    fun removePlugin(type: KClass<out Plugin>): Plugin?

    fun getPlugin(type: KClass<out Plugin>): Plugin?
}
