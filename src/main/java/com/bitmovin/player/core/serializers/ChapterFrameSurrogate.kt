package com.bitmovin.player.core.serializers

import com.bitmovin.player.api.metadata.id3.Id3Frame
import kotlinx.serialization.Polymorphic
import kotlinx.serialization.SerialName
import kotlinx.serialization.Serializable

/**
 * Surrogate used to serialize an ID3 chapter frame.
 */
@Serializable
@SerialName("com.bitmovin.player.json.serializers.ChapterFrameSurrogate")
internal data class ChapterFrameSurrogate(
    private val chapterId: String,
    private val startTimeMs: Int,
    private val endTimeMs: Int,
    private val startOffset: Long,
    private val endOffset: Long,
    @Polymorphic private val subFrames: Array<Id3Frame>,
    private val subFrameCount: Int,
    private val id: String,
    private val type: String,
)
