/*
 * Reports how much audio or video is buffered ahead of and behind the playback position for one
 * source, paired with the target levels from loadControl. Every getter reads the latest store
 * value on each call, so nothing is cached and results follow source switches and range updates. A
 * source that is not active is measured from position 0.0.
 */
package com.bitmovin.player.core.buffer

import com.bitmovin.player.api.buffer.BufferLevel
import com.bitmovin.player.api.buffer.BufferType
import com.bitmovin.player.api.media.MediaType
import com.bitmovin.player.core.exo.LoadControl
import com.bitmovin.player.core.store.EventDispatcher

internal class SourceBufferLevelSource(
    private val sourceId: String,
    private val store: EventDispatcher,
    private val loadControl: LoadControl,
) : BufferLevelSource {

    private val audioState: BufferedRange
        get() = store.metadataSource.bufferedAudioRange.value

    /**
     * For an inactive source the forward level equals the buffered range end, and the backward
     * level is 0 for any non-negative start.
     */
    private val currentPosition: Double
        get() {
            return if (isCurrentSource) {
                store.playbackState.time.value
            } else {
                0.0
            }
        }

    private val videoState: BufferedRange
        get() = store.metadataSource.bufferedVideoRange.value

    private val isCurrentSource: Boolean
        get() = store.playbackState.activeSourceId.value == sourceId

    /**
     * The when has no else branch, so it must name every BufferType; a new type needs a new branch
     * here.
     */
    override fun getLevel(type: BufferType, media: MediaType): BufferLevel {
        return when (type) {
            BufferType.ForwardDuration -> {
                forwardBufferLevel(media)
            }

            BufferType.BackwardDuration -> {
                backwardBufferLevel(media)
            }
        }
    }

    /**
     * Example: range start 10.0 with position 25.0 gives a backward level of 15.0.
     */
    private fun backwardBufferLevel(type: MediaType): BufferLevel {
        val level = when (type) {
            MediaType.Video -> {
                videoState.start.backwardDuration()
            }

            MediaType.Audio -> {
                audioState.start.backwardDuration()
            }
        }
        return BufferLevel(
            level,
            loadControl.backwardTargetLevel,
            type,
            BufferType.BackwardDuration,
        )
    }

    private fun forwardBufferLevel(type: MediaType): BufferLevel {
        val level = when (type) {
            MediaType.Video -> {
                videoState.end.forwardDuration()
            }

            MediaType.Audio -> {
                audioState.end.forwardDuration()
            }
        }
        return BufferLevel(
            level,
            loadControl.forwardTargetLevel,
            type,
            BufferType.ForwardDuration,
        )
    }

    /**
     * A null bound means nothing is buffered and yields 0.0. A start after the position would give
     * a negative value, so it is clamped to 0.0.
     */
    private fun Double?.backwardDuration(): Double {
        return this?.let { (currentPosition - it).coerceAtLeast(0.0) } ?: 0.0
    }

    /**
     * Example: end 40.0 at position 25.0 gives 15.0. An end behind the position gives 0.0 rather
     * than a negative level.
     */
    private fun Double?.forwardDuration(): Double {
        return this?.let { (it - currentPosition).coerceAtLeast(0.0) } ?: 0.0
    }
}
