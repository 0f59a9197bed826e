package com.bitmovin.player.core.timeshift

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
