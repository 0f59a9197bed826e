package com.bitmovin.player.api.metadata.id3

/**
 * An ID3 table of contents: the ids of its child elements and its sub-frames.
 */
class ChapterTocFrame(
    override val id: String,
    val elementId: String,
    val isRoot: Boolean,
    val isOrdered: Boolean,
    val children: Array<String>,
    private val subFrames: Array<Id3Frame>,
) : Id3Frame {
    val subFrameCount: Int
        get() = subFrames.size

    fun getSubFrame(index: Int): Id3Frame? = subFrames.getOrNull(index)
}
