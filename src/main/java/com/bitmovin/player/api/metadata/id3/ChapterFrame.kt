package com.bitmovin.player.api.metadata.id3

/**
 * An ID3 chapter with its times in milliseconds, its byte offsets and its sub-frames.
 */
class ChapterFrame(
    override val id: String,
    val chapterId: String,
    val startTimeMs: Int,
    val endTimeMs: Int,
    val startOffset: Long,
    val endOffset: Long,
    val subFrames: Array<Id3Frame>,
) : Id3Frame {
    val subFrameCount: Int
        get() = subFrames.size
}
