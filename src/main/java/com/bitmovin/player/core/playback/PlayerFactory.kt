/*
 * Builds player instances. It resolves a license key, builds an ExoPlayerConfig from the tweaks
 * and playback settings, picks a component factory by whether the player is for ads, and links the
 * resulting PlayerImpl back to its component. The main player takes its key from the config first,
 * then from the manifest meta-data, and fails with LicenseKeyMissingException if neither has one.
 * The ad player gets no key. The PlayerFactory object only forwards to these top-level functions,
 * and wraps the ad player in a DispatchingPlayer.
 */
package com.bitmovin.player.core.playback

import android.content.Context
import android.content.pm.PackageManager
import com.bitmovin.player.api.Player
import com.bitmovin.player.api.PlayerConfig
import com.bitmovin.player.api.deficiency.exception.LicenseKeyMissingException
import com.bitmovin.player.api.playlist.PlaylistConfig
import com.bitmovin.player.base.internal.util.EnvironmentUtil
import com.bitmovin.player.core.exo.ExoPlayerConfig
import com.bitmovin.player.core.injection2.PlayerComponent
import com.bitmovin.player.core.injection2.PlayerComponents
import com.bitmovin.player.core.source2.LicenseKeyHolder

/**
 * The player factory's functions, as its callers reach them.
 */
internal object PlayerFactory {
    /**
     * Creates the ad player, which dispatches its events to the ad player listeners.
     */
    fun create(context: Context, playerConfig: PlayerConfig): DispatchingPlayer =
        DispatchingPlayer(createPlayer(context, playerConfig, advertising = true))

    /**
     * Delegates to the PlaylistConfig extension, so callers reaching the factory object get the
     * same conversion.
     */
    fun toInternalSources(playlistConfig: PlaylistConfig) = playlistConfig.toInternalSources()

    /**
     * The package-qualified name is required here. An unqualified call inside the object would
     * resolve to this member itself and recurse forever instead of reaching the top-level reader
     * below.
     */
    fun readLicenseKey(context: Context): String? = com.bitmovin.player.core.playback.readLicenseKey(context)
}

// The ad player has no licence check of its own (its graph holds no checker), so it takes no key.
private fun resolveLicenseKey(
    context: Context,
    config: PlayerConfig,
    advertising: Boolean
): String? {
    // The key check runs before any component is built, so a missing key aborts creation early
    // with no partially built player.
    return when {
        advertising -> null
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
    // Every later step receives the application context, so the caller's own context is not handed
    // to the key reader or the component factories.
    val applicationContext = context.applicationContext
    val licenseKey = resolveLicenseKey(applicationContext, playerConfig, advertising)
    val licenseKeyHolder = LicenseKeyHolder(licenseKey)
    val playerComponent =
        with(playerConfig.tweaksConfig) {
            // Each player kind reads only its own flag. For example, with
            // preferSoftwareDecoding=true and preferSoftwareDecodingForAds=false, the main player
            // gets true and the ad player gets false.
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
                shouldHandleAudioFocus = handleAudioFocus,
                shouldHandleWhenAudioBecomingNoisy = handleAudioBecomingNoisy,
                enableVideoDecoderInitializationFallback = enableMainContentVideoCodecInitializationFallback,
                enableAudioDecoderInitializationFallback = enableMainContentAudioCodecInitializationFallback,
                forceReuseVideoCodecReasons = forceReuseVideoCodecReasons,
                releasePlayerTimeout = releasePlayerTimeout,
                detachSurfaceTimeout = detachSurfaceTimeout,
            )

            // The ad player has a component of its own; the main player's cast nodes follow the cast settings.
            when {
                advertising -> PlayerComponents.getFactory().create(
                    applicationContext,
                    playerConfig,
                    licenseKeyHolder,
                    exoPlayerConfig,
                )

                else -> PlayerComponent.factory()
                    .create2(applicationContext, playerConfig, licenseKeyHolder, exoPlayerConfig)
            }
        }

    // The `as` cast throws ClassCastException if the component supplies another Player type. The
    // back-reference is set before returning, so callers never see a PlayerImpl without its
    // component.
    val playerImpl = playerComponent.player as PlayerImpl
    playerImpl.playerComponent = playerComponent

    return playerImpl
}

/**
 * Reads the license key from the application's manifest meta-data, or returns null if it is unavailable.
 */
internal fun readLicenseKey(context: Context): String? {
    // Any exception from the package manager, such as an unknown package name, becomes null rather
    // than propagating.
    return runCatching {
        val packageManager = context.packageManager
        // From SDK 33 the overload taking ApplicationInfoFlags is used; older builds fall back to
        // the deprecated int-flag overload.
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
        // metaData is null when the manifest declares no meta-data, and getString yields null when
        // the entry is absent, so both cases return null.
        applicationInfo.metaData?.getString("BITMOVIN_PLAYER_LICENSE_KEY")
    }.getOrNull()
}
