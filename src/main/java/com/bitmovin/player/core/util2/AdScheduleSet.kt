package com.bitmovin.player.core.util2

import com.bitmovin.player.core.metadata.ScteEntry

/**
 * The scheduled metadata of a source: while enabled, each [setPlaybackTime] hands the entries that
 * the playback has reached to [callback], with their start time in microseconds.
 */
internal interface AdScheduleSet {
    var callback: ((Long, ScteEntry) -> Unit)?

    fun enable()

    fun disable()

    fun release()

    fun setPlaybackTime(timeUs: Long)
}

/**
 * An [AdSchedule] that fires each entry once when the playback time passes its start. After
 * [disable] (a seek) the next time fires only the entries that are running at that time.
 */
internal class DefaultAdSchedule : AdSchedule {
    private class Item(val data: ScteEntry, val startTimeUs: Long, val durationUs: Long)

    override var callback: ((Long, ScteEntry) -> Unit)? = null
    private val items = mutableListOf<Item>()
    private var enabled = false
    private var lastTimeUs: Long? = null

    override fun schedule(data: ScteEntry, startTimeUs: Long, durationUs: Long) {
        items += Item(data, startTimeUs, durationUs)
    }

    override fun clear() {
        items.clear()
    }

    override fun enable() {
        enabled = true
    }

    override fun disable() {
        enabled = false
        lastTimeUs = null
    }

    override fun release() {
        disable()
        clear()
    }

    override fun setPlaybackTime(timeUs: Long) {
        if (!enabled) return
        val from = lastTimeUs
        lastTimeUs = timeUs
        items.filter {
            if (from == null) {
                it.startTimeUs <= timeUs && timeUs <= it.startTimeUs + it.durationUs
            } else {
                it.startTimeUs in (from + 1)..timeUs
            }
        }.forEach { callback?.invoke(it.startTimeUs, it.data) }
    }
}

/**
 * The schedules of one source (SCTE, date ranges, event streams) as one.
 */
internal class CompositeAdSchedule(private val schedules: List<AdScheduleSet>) : AdScheduleSet {
    override var callback: ((Long, ScteEntry) -> Unit)? = null
        set(value) {
            field = value
            schedules.forEach { it.callback = value }
        }

    override fun enable() = schedules.forEach { it.enable() }

    override fun disable() = schedules.forEach { it.disable() }

    override fun release() = schedules.forEach { it.release() }

    override fun setPlaybackTime(timeUs: Long) = schedules.forEach { it.setPlaybackTime(timeUs) }
}
