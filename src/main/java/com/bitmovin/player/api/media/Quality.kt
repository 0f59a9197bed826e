package com.bitmovin.player.api.media

/**
 * A selectable quality of audio or video; bitrates in bits per second.
 */
interface Quality {
    val id: String
    val label: String?
    val bitrate: Int
    val averageBitrate: Int
    val peakBitrate: Int
    val codec: String?
}
