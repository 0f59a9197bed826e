/*
 * How an ad's media file is delivered: progressive or streaming.
 */
package com.bitmovin.player.api.advertising.vast

enum class MediaFileDeliveryType {
    Progressive,
    Streaming,
}
