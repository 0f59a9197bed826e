/*
 * Keys plugins by exact runtime class: adding another of the same class replaces it, and a
 * subclass plugin is not found under its superclass.
 */
package com.bitmovin.player.base.internal.plugin

import kotlin.reflect.KClass

class DefaultExtensionPoint : ExtensionPoint {
    private val plugins = HashMap<KClass<out Plugin>, Plugin>()

    override fun addPlugin(plugin: Plugin) {
        plugins[plugin::class] = plugin
    }

    override fun removePlugin(type: KClass<out Plugin>): Plugin? = plugins.remove(type)

    override fun getPlugin(type: KClass<out Plugin>): Plugin? = plugins[type]
}
