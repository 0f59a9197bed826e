/*
 * Holds the mime type and bitrates of a VAST ad's chosen media file.
 */
package com.bitmovin.player.core.ads3

import com.bitmovin.player.api.advertising.AdData

internal data class DefaultBitmovinAdData(
    override val mimeType: String?,
    override val bitrate: Int?,
    override val minBitrate: Int?,
    override val maxBitrate: Int?,
) : AdData
