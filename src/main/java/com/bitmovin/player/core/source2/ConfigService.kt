/*
 * Exposes the player and source settings: config, source URL, playback rate, license key, ad tag
 * URL, user agent, startup bitrate, package name, SDK version, volume and maximum buffer length.
 * Playlist options are the one value with a setter.
 */
package com.bitmovin.player.core.source2

import com.bitmovin.player.api.PlayerConfig
import com.bitmovin.player.api.playlist.PlaylistOptions

interface ConfigService {
    val playerConfig: PlayerConfig

    val config: PlayerConfig
        get() = playerConfig

    var playlistOptions: PlaylistOptions

    val sourceUrl: String

    val playbackRate: Double

    val licenseKey: String?

    val adTagUrl: String

    val userAgent: String

    val startupBitrate: Double

    val packageName: String

    val sdkVersion: String

    val volume: Double

    val maxBufferLength: Int
}
