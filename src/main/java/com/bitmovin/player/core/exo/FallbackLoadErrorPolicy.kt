package com.bitmovin.player.core.exo

import androidx.media3.exoplayer.upstream.DefaultLoadErrorHandlingPolicy
import com.bitmovin.player.api.PlayerConfig
import java.io.IOException

/**
 * A [DefaultLoadErrorHandlingPolicy] that decides whether a failed load is eligible for fallback based on the
 * configured HTTP status codes, using the default behaviour if none are configured.
 */
internal class FallbackLoadErrorPolicy(playerConfig: PlayerConfig) : DefaultLoadErrorHandlingPolicy() {

    private val fallbackStatusCodes = playerConfig.tweaksConfig.httpStatusCodesToTryFallback

    override fun isEligibleForFallback(exception: IOException): Boolean {
        return fallbackStatusCodes?.let { statusCodes ->
            HttpStatusFallback.isEligible(exception, statusCodes)
        } ?: super.isEligibleForFallback(exception)
    }
}
