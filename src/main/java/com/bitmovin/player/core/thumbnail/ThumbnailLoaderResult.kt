/*
 * Models the outcome of loading a thumbnail: either the loaded raw bytes or a source warning
 * describing the failure, so callers can branch exhaustively with when.
 */
package com.bitmovin.player.core.thumbnail

import com.bitmovin.player.api.event.SourceEvent

/**
 * Represents the result of a thumbnail load operation
 */
internal sealed class ThumbnailLoaderResult {
    data class Success(val data: ByteArray) : ThumbnailLoaderResult() {
        // Compares the array contents rather than the array reference
        override fun equals(other: Any?): Boolean {
            if (this === other) return true
            if (javaClass != other?.javaClass) return false
            other as Success
            if (!data.contentEquals(other.data)) return false
            return true
        }

        /**
         * A content-based hash keeps equal byte arrays hashing alike, matching equals.
         */
        override fun hashCode(): Int = data.contentHashCode()
    }

    data class Failure(val warning: SourceEvent.Warning) : ThumbnailLoaderResult()
}
