package com.bitmovin.player.api.drm

import com.bitmovin.player.api.network.HttpRequest

/**
 * An HTTP request for a DRM license, with the [drmData] it is made for.
 */
class DrmRequest(
    val drmData: DrmData,
    url: String,
    headers: Map<String, String>?,
    body: ByteArray?,
    method: String,
) : HttpRequest(url, headers, body, method)
