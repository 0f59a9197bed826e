/*
 * Lazily creates and caches the player used for ad playback, and destroys it on dispose. The ad
 * player gets a fresh PlayerConfig that copies only four ad-related tweaks from the main
 * configuration. It starts at the store's active volume and mute state, and it reports playback
 * callbacks to the shared AdPlaybackEventSender.
 */
package com.bitmovin.player.core.ads

import android.content.Context
import com.bitmovin.player.api.PlayerConfig
import com.bitmovin.player.api.TweaksConfig
import com.bitmovin.player.core.playback.DispatchingPlayer
import com.bitmovin.player.core.playback.PlayerFactory
import com.bitmovin.player.core.store.PlayerStateStore
import com.bitmovin.player.core.store.selectActiveVolume

internal class AdPlayerProvider(
    private val context: Context,
    private val playerConfig: PlayerConfig,
    private val store: PlayerStateStore,
    private val adPlaybackEventSender: AdPlaybackEventSender,
) : LazyVideoAdPlayer {

    private var cachedPlayer: DispatchingPlayer? = null

    /**
     * The first call creates the player, and later calls return the same instance until dispose
     * clears it; after that, a new one is built.
     */
    override fun getPlayer(): DispatchingPlayer = cachedPlayer ?: createPlayer().also {
        cachedPlayer = it
    }

    override fun dispose() {
        cachedPlayer?.destroy()
        cachedPlayer = null
    }

    private fun createPlayer(): DispatchingPlayer {
        val adPlayerConfig = PlayerConfig(
            tweaksConfig = TweaksConfig(
                preferSoftwareDecodingForAds = playerConfig.tweaksConfig.preferSoftwareDecodingForAds,
                enableAdContentVideoCodecInitializationFallback = playerConfig.tweaksConfig.enableAdContentVideoCodecInitializationFallback, // ktlint-disable max-line-length
                enableAdContentAudioCodecInitializationFallback = playerConfig.tweaksConfig.enableAdContentAudioCodecInitializationFallback, // ktlint-disable max-line-length
                allowChunklessPreparationForHlsStreamingAds = playerConfig.tweaksConfig.allowChunklessPreparationForHlsStreamingAds, // ktlint-disable max-line-length
            ),
        )

        return PlayerFactory.create(context, adPlayerConfig).apply {
            // Volume and mute are copied from the store only when the player is created, and this
            // class does not track later changes.
            volume = store.state.selectActiveVolume().volume
            if (store.state.selectActiveVolume().muted) {
                mute()
            }
            addCallback(adPlaybackEventSender)
        }
    }
}
