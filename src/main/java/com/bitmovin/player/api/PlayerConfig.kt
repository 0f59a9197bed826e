package com.bitmovin.player.api

import com.bitmovin.player.api.advertising.AdvertisingConfig
import com.bitmovin.player.api.buffer.BufferConfig
import com.bitmovin.player.api.casting.RemoteControlConfig
import com.bitmovin.player.api.live.LiveConfig
import com.bitmovin.player.api.media.AdaptationConfig
import com.bitmovin.player.api.network.NetworkConfig
import com.bitmovin.player.api.ui.StyleConfig

/**
 * Configuration of a [Player]: the license key and one sub-config per feature area.
 */
data class PlayerConfig(
    val key: String? = null,
    val styleConfig: StyleConfig = StyleConfig(),
    val playbackConfig: PlaybackConfig = PlaybackConfig(),
    val licensingConfig: LicensingConfig = LicensingConfig(),
    val advertisingConfig: AdvertisingConfig = AdvertisingConfig(),
    val remoteControlConfig: RemoteControlConfig = RemoteControlConfig(),
    val adaptationConfig: AdaptationConfig = AdaptationConfig(),
    val networkConfig: NetworkConfig = NetworkConfig(),
    val liveConfig: LiveConfig = LiveConfig(),
    val tweaksConfig: TweaksConfig = TweaksConfig(),
    val bufferConfig: BufferConfig = BufferConfig(),
)
