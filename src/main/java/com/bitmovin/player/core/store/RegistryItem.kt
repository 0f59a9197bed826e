package com.bitmovin.player.core.store

import kotlin.reflect.KClass

/**
 * A [component] registered under its type and an [id] (a source id, or null for the player and playlist state).
 */
internal class RegistryItem(val kClass: KClass<*>, val id: String?, val component: StatefulComponent)
