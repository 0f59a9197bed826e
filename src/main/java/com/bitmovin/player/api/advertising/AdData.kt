package com.bitmovin.player.api.advertising

/**
 * Media data of an ad.
 */
interface AdData {
    val mimeType: String?
    val bitrate: Int?
    val minBitrate: Int?
    val maxBitrate: Int?
}
