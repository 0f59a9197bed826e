/*
 * One prepared request whose fetch suspends, then gives the body or an Error.
 */
package com.bitmovin.vastclient.network

import com.bitmovin.vastclient.internal.deficiency.Error
import com.bitmovin.vastclient.internal.util.Result

interface SuspendFetcher {
    suspend fun fetch(): Result<String, Error>
}
