/*
 * Builds a java.lang.reflect.Proxy that implements Player and PlayerExtensionPoint, and routes
 * each call by method name or declaring interface. Object identity methods answer for the proxy,
 * while extension-point and emitter calls are forwarded to real objects. Getters without arguments
 * read the map and fall back to a zero value. Tests fill values before the code under test reads
 * them and inspect calls afterwards.
 */
package com.bitmovin.player

import android.os.Handler
import android.os.Looper
import com.bitmovin.player.api.Player
import com.bitmovin.player.api.event.EventEmitter
import com.bitmovin.player.api.event.JavaEventEmitter
import com.bitmovin.player.base.internal.plugin.DefaultExtensionPoint
import com.bitmovin.player.base.internal.plugin.ExtensionPoint
import com.bitmovin.player.core.events.PlayerEventEmitter
import com.bitmovin.player.core.internal.PlayerExtensionPoint
import java.lang.reflect.Proxy

/**
 * A test double of [Player] (the real one, playback/PlayerImpl, needs the whole pipeline): its events
 * go through a [PlayerEventEmitter], getters answer from [values], other calls are recorded in [calls].
 */
internal class FakePlayer {
    /**
     * Built on a handler for the main looper.
     */
    val eventEmitter = PlayerEventEmitter(Handler(Looper.getMainLooper()))
    /**
     * Keyed by the Java method name, for example "getConfig". A stored null also falls back to the
     * zero value.
     */
    val values = mutableMapOf<String, Any?>()
    /**
     * Entries look like "play()" or "seek(1.0)", that is, the method name followed by its
     * arguments joined by commas.
     */
    val calls = mutableListOf<String>()
    private val extensionPoint = DefaultExtensionPoint()

    val player = Proxy.newProxyInstance(
        javaClass.classLoader,
        arrayOf(Player::class.java, PlayerExtensionPoint::class.java),
    ) { proxy, method, arguments ->
        val args = arguments ?: emptyArray()
        when {
            // Proxy sends equals, hashCode and toString through this handler too, so they are
            // answered here by identity.
            method.name == "equals" -> proxy === args[0]
            method.name == "hashCode" -> System.identityHashCode(proxy)
            method.name == "toString" -> "FakePlayer"
            method.name == "getEventEmitter" -> eventEmitter
            // Matched by declaring interface, so the ExtensionPoint methods inherited by Player
            // reach the real DefaultExtensionPoint.
            method.declaringClass == ExtensionPoint::class.java -> method.invoke(extensionPoint, *args)
            method.declaringClass == EventEmitter::class.java || method.declaringClass == JavaEventEmitter::class.java ->
                method.invoke(eventEmitter, *args)
            // Only getters without arguments count here. A getter with parameters is recorded as a
            // call and returns null.
            args.isEmpty() && (method.name.startsWith("get") || method.name.startsWith("is")) ->
                values[method.name] ?: zeroOf(method.returnType)
            else -> {
                calls += method.name + args.joinToString(",", "(", ")")
                null
            }
        }
    } as Player

    /**
     * A proxy handler must not return null for a primitive return type, so these defaults are used
     * instead, and object types get null.
     */
    private fun zeroOf(type: Class<*>): Any? = when (type) {
        java.lang.Boolean.TYPE -> false
        java.lang.Integer.TYPE -> 0
        java.lang.Float.TYPE -> 0f
        java.lang.Double.TYPE -> 0.0
        java.lang.Long.TYPE -> 0L
        else -> null
    }
}
