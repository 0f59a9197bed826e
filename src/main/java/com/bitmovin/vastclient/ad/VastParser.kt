/*
 * Turns fetched VAST XML text into a VastDocument or an Error, suspending while it does so.
 */
package com.bitmovin.vastclient.ad

import com.bitmovin.vastclient.internal.deficiency.Error
import com.bitmovin.vastclient.internal.util.Result

interface VastParser {
    suspend fun parse(xml: String): Result<VastDocument, Error>
}
