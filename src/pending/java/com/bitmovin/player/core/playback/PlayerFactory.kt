package com.bitmovin.player.core.playback

import android.content.Context
import android.content.pm.PackageManager
import com.bitmovin.player.api.Player
import com.bitmovin.player.api.PlayerConfig
import com.bitmovin.player.api.deficiency.exception.LicenseKeyMissingException
import com.bitmovin.player.api.playlist.PlaylistConfig
import com.bitmovin.player.base.internal.util.EnvironmentUtil
import com.bitmovin.player.casting.BitmovinCastManager
import com.bitmovin.player.core.ads2.DummyMode
import com.bitmovin.player.core.exo.ExoPlayerConfig
import com.bitmovin.player.core.injection2.DaggerPlayerComponent
import com.bitmovin.player.core.injection2.DaggerPlayerComponent2
import com.bitmovin.player.core.injection2.PlayerComponent
import com.bitmovin.player.core.injection2.PlayerComponent2
import com.bitmovin.player.core.injection2.PlayerComponents
import com.bitmovin.player.core.source2.InternalSource
import com.bitmovin.player.core.source2.LicenseKeyHolder

internal fun PlaylistConfig.toInternalSources() = sources.map { it as InternalSource }

private fun resolveLicenseKey(
    context: Context,
    config: PlayerConfig,
    advertising: Boolean
): String {
    return when {
        advertising -> "advertising"
        else -> config.key ?: readLicenseKey(context) ?: throw LicenseKeyMissingException()
    }
}

/**
 * Factory method to construct a non-null [Player] instance.
 */
internal fun createPlayer(
    context: Context,
    playerConfig: PlayerConfig,
    advertising: Boolean = false,
): Player {
    val applicationContext = context.applicationContext
    val licenseKey = resolveLicenseKey(applicationContext, playerConfig, advertising)
    val licenseKeyHolder = LicenseKeyHolder(licenseKey)
    val castIsEnabled = BitmovinCastManager.isInitialized() && playerConfig.remoteControlConfig.isCastEnabled
    val isDummy = DummyMode.isEnabled()
    val playerComponent =
        with(playerConfig.tweaksConfig) {
            val preferSoftwareDecoding = (!advertising && this.preferSoftwareDecoding) ||
                (advertising && this.preferSoftwareDecodingForAds)
            val devicesThatRequireSurfaceWorkaround = devicesThatRequireSurfaceWorkaround
            val handleAudioFocus = playerConfig.playbackConfig.handleAudioFocus
            val handleAudioBecomingNoisy = playerConfig.playbackConfig.handleAudioBecomingNoisy
            val enableMainContentVideoCodecInitializationFallback =
                enableMainContentVideoCodecInitializationFallback
            val enableMainContentAudioCodecInitializationFallback =
                enableMainContentAudioCodecInitializationFallback
            val forceReuseVideoCodecReasons = forceReuseVideoCodecReasons
            val releasePlayerTimeout = playerConfig.tweaksConfig.releasePlayerTimeout
            val detachSurfaceTimeout = playerConfig.tweaksConfig.detachSurfaceTimeout
            val exoPlayerConfig = ExoPlayerConfig(
                devicesThatRequireSurfaceWorkaround = devicesThatRequireSurfaceWorkaround,
                preferSoftwareDecoding = preferSoftwareDecoding,
                handleAudioFocus = handleAudioFocus,
                handleAudioBecomingNoisy = handleAudioBecomingNoisy,
                enableMainContentVideoCodecInitializationFallback = enableMainContentVideoCodecInitializationFallback,
                enableMainContentAudioCodecInitializationFallback = enableMainContentAudioCodecInitializationFallback,
                forceReuseVideoCodecReasons = forceReuseVideoCodecReasons,
                releasePlayerTimeout = releasePlayerTimeout,
                detachSurfaceTimeout = detachSurfaceTimeout,
            )

            // The component depends on whether this is an ad player, casting is enabled and dummy mode is on.
            when {
                advertising -> PlayerComponents.factory.create(
                    applicationContext,
                    playerConfig,
                    licenseKeyHolder,
                    exoPlayerConfig,
                )

                castIsEnabled && !isDummy -> PlayerComponent2.createFactory()
                    .create(applicationContext, playerConfig, licenseKeyHolder, exoPlayerConfig)

                castIsEnabled && isDummy -> DaggerPlayerComponent2
                    .builder()
                    .create(applicationContext, playerConfig, licenseKeyHolder, exoPlayerConfig)

                !castIsEnabled && isDummy -> DaggerPlayerComponent.factory()
                    .create(applicationContext, playerConfig, licenseKeyHolder, exoPlayerConfig)

                else -> PlayerComponent.factory()
                    .create(applicationContext, playerConfig, licenseKeyHolder, exoPlayerConfig)
            }
        }

    val playerImpl = playerComponent.player as DefaultPlayer
    playerImpl.setPlayerComponent(playerComponent)

    return playerImpl
}

/**
 * Reads the license key from the application's manifest meta-data, or returns null if it is unavailable.
 */
internal fun readLicenseKey(context: Context): String? {
    return runCatching {
        val packageManager = context.packageManager
        val applicationInfo = if (EnvironmentUtil.getBuildSdkInt() >= 33) {
            packageManager.getApplicationInfo(
                context.applicationContext.packageName,
                PackageManager.ApplicationInfoFlags.of(PackageManager.GET_META_DATA.toLong())
            )
        } else {
            @Suppress("DEPRECATION")
            packageManager.getApplicationInfo(
                context.applicationContext.packageName,
                PackageManager.GET_META_DATA
            )
        }
        applicationInfo.metaData?.getString("BITMOVIN_PLAYER_LICENSE_KEY")
    }.getOrNull()
}
