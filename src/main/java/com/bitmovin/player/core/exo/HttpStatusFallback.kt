package com.bitmovin.player.core.exo

import androidx.media3.datasource.HttpDataSource
import java.io.IOException

/**
 * Whether a failed load may fall back (e.g. to another base URL): only when it failed with one of the
 * given HTTP status codes.
 */
internal object HttpStatusFallback {
    fun isEligible(exception: IOException, statusCodes: List<Int>): Boolean =
        exception is HttpDataSource.InvalidResponseCodeException && exception.responseCode in statusCodes
}
