package com.bitmovin.player.core.source2

/**
 * The sources of the playlist, looked up by id or as the active one.
 */
internal interface SourceProvider {
    val sources: List<PlaybackSource>

    val activeSourceOrNull: PlaybackSource?

    val activeSource: PlaybackSource
        get() = activeSourceOrNull ?: throw IllegalStateException("No active source")

    fun getSourceById(sourceId: String): PlaybackSource? = sources.firstOrNull { it.id == sourceId }

    fun getSource(sourceId: String): PlaybackSource =
        getSourceById(sourceId) ?: throw IllegalArgumentException("No source with the id $sourceId")
}
