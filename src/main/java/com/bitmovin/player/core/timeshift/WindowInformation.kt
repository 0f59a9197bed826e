package com.bitmovin.player.core.timeshift

import com.bitmovin.player.api.source.SourceType
import com.bitmovin.player.core.util.toSeconds

/**
 * What the timeline tells about the window of a source (times in milliseconds): a [LocalSource] for
 * a live window, a [StaticSource] otherwise.
 */
internal sealed class WindowInformation {
    abstract val mediaStartInMs: Long
    abstract val mediaStartTimeMs: Long
    abstract val startWallClockMs: Long
    abstract val isRelative: Boolean
    abstract val windowDurationMs: Long
    abstract val epochOffsetMs: Long?

    val duration: Long get() = windowDurationMs

    fun isLive(): Boolean = this is LocalSource

    /**
     * The times of a source are the player's positions in its window: no offset (ms) lies between them.
     */
    @Suppress("UNUSED_PARAMETER")
    fun getOffset(positionMs: Long, type: SourceType): Long = 0L

    /**
     * The time (seconds) of the player's position [positionMs] in the window.
     */
    fun getPosition(positionMs: Long, type: SourceType): Double = (positionMs + getOffset(positionMs, type)).toSeconds()
}

/**
 * A live window: it ends [dvrEndInMs] into the window (the live edge) and playback starts at
 * [startPositionMs].
 */
internal data class LocalSource(
    override val mediaStartInMs: Long,
    override val mediaStartTimeMs: Long,
    override val startWallClockMs: Long,
    override val isRelative: Boolean,
    override val windowDurationMs: Long,
    override val epochOffsetMs: Long?,
    val dvrEndInMs: Long,
    val startPositionMs: Long,
) : WindowInformation() {
    val startPosition: Long get() = 0L

    val endPosition: Long get() = dvrEndInMs

    fun liveEdge(): Double = dvrEndInMs.toSeconds()

    fun position(): Double = startPositionMs.toSeconds()
}

internal data class StaticSource(
    override val mediaStartInMs: Long,
    override val mediaStartTimeMs: Long,
    override val startWallClockMs: Long,
    override val isRelative: Boolean,
    override val windowDurationMs: Long,
    override val epochOffsetMs: Long?,
) : WindowInformation()
