/*
 * Represents an impression request outcome as Success or Failure, each with an optional message; a
 * Failure may also hold an IOException.
 */
package com.bitmovin.player.core.source2

import java.io.IOException

internal sealed class ImpressionResponse(val message: String?) {
    class Success(message: String?) : ImpressionResponse(message)
    class Failure(
        message: String? = null,
        private val cause: IOException? = null,
    ) : ImpressionResponse(message)
}
