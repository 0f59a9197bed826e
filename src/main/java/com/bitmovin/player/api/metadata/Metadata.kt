package com.bitmovin.player.api.metadata

/**
 * Timed metadata: its entries and the time in seconds at which they start.
 */
data class Metadata(
    val entries: List<Entry>,
    val startTime: Double,
) {
    fun length(): Int = entries.size

    operator fun get(index: Int): Entry? = entries.getOrNull(index)

    /**
     * A metadata entry; [type] names its kind.
     */
    interface Entry {
        val type: String
    }
}
