package com.bitmovin.player.core.util

/**
 * Time unit conversions. A Long time is in milliseconds (or microseconds where the name says so), a
 * Double time in seconds.
 */
internal object TimeUtils {
    @JvmStatic
    fun toSeconds(millis: Long): Double = millis / 1000.0

    @JvmStatic
    fun toMillis(seconds: Double): Long = (seconds * 1000).toLong()

    @JvmStatic
    fun toMicros(seconds: Double): Long = (seconds * 1_000_000).toLong()

    @JvmStatic
    fun toMicros(millis: Long): Long = millis * 1000

    @JvmStatic
    fun microsToMillis(micros: Long): Long = micros / 1000

    @JvmStatic
    fun microsToSeconds(micros: Long): Double = micros / 1_000_000.0
}

internal fun Long.toSeconds(): Double = TimeUtils.toSeconds(this)

internal fun Double.toMillis(): Long = TimeUtils.toMillis(this)

internal fun Double.toMicros(): Long = TimeUtils.toMicros(this)
