/*
 * Sends a licence request on a coroutine in the provider's main scope each time start is called,
 * and records the outcome in status. The request is built from the key holder and ConfigService
 * and posted as JSON. The decoded reply then decides between emitting LicenseValidated and
 * reporting LicenseAuthenticationFailed through the deficiency service. status stays Unknown until
 * that coroutine finishes.
 */
package com.bitmovin.player.core.licensing

import com.bitmovin.player.api.deficiency.PlayerErrorCode
import com.bitmovin.player.api.event.PlayerEvent
import com.bitmovin.player.api.event.data.LicenseData
import com.bitmovin.player.base.internal.util.ScopeProvider
import com.bitmovin.player.core.events.EventEmitter2
import com.bitmovin.player.core.injection.LicenseCallResponse
import com.bitmovin.player.core.injection.LicenseStatus
import com.bitmovin.player.core.injection.LicenseStatusStore
import com.bitmovin.player.core.serialization.JsonProvider
import com.bitmovin.player.core.source2.ConfigService
import com.bitmovin.player.core.source2.ContentFormat
import com.bitmovin.player.core.source2.HttpService
import com.bitmovin.player.core.source2.ImpressionResponse
import com.bitmovin.player.core.source2.LicenseKeyHolder
import com.bitmovin.player.core.storage.PlayerDeficiencyService
import kotlinx.coroutines.cancel
import kotlinx.coroutines.launch
import kotlinx.serialization.SerialName
import kotlinx.serialization.Serializable
import kotlinx.serialization.encodeToString
import java.net.URL

/**
 * Checks the player's licence key against the licensing API once the player is created. A granted
 * key gives [PlayerEvent.LicenseValidated]; anything else reports
 * [PlayerErrorCode.LicenseAuthenticationFailed], upon which the player destroys itself.
 */
internal class LicenseChecker(
    scopeProvider: ScopeProvider,
    private val eventEmitter: EventEmitter2,
    private val licenseKeyHolder: LicenseKeyHolder,
    private val configService: ConfigService,
    private val deficiencyService: PlayerDeficiencyService,
    private val httpService: HttpService,
) : LicenseStatusStore {
    private val scope = scopeProvider.createMainScope()

    /**
     * Only start's coroutine writes this value. A second call to start sends another request and
     * overwrites the value once its reply arrives.
     */
    override var status = LicenseStatus.Unknown
        private set

    override fun start() {
        // The request is built before launching, so the key and config values are read
        // synchronously when start is called.
        val request = with(configService) {
            LicenseCallRequest(licenseKeyHolder.getLicenseKey(), packageName, sdkVersion, sourceUrl, adTagUrl, licenseKey)
        }
        scope.launch {
            // The licensing URL is held in the config under the name userAgent
            val endpoint = System.getProperty(LICENSING_URL_PROPERTY) ?: configService.userAgent
            // Any exception from building the URL, encoding the body or posting becomes a Failure
            // carrying the exception's message, which leads to Denied below.
            val response = runCatching {
                httpService.post(
                    url = URL(endpoint),
                    contentFormat = ContentFormat.Json,
                    body = JsonProvider.instance.json.encodeToString(request),
                )
            }.getOrElse { ImpressionResponse.Failure(message = it.message) }
            // Decoding runs only when a message exists; malformed JSON gives a null reply instead
            // of throwing.
            val reply = response.message?.let {
                runCatching { JsonProvider.instance.json.decodeFromString<LicenseCallResponse>(it) }.getOrNull()
            }
            // Granted needs both a Success response and a decoded status equal to "granted", with
            // matching case. A Success with an unreadable body counts as Denied.
            if (response is ImpressionResponse.Success && reply?.status == STATUS_GRANTED) {
                status = LicenseStatus.Granted
                eventEmitter.emit(PlayerEvent.LicenseValidated(LicenseData()))
            } else {
                status = LicenseStatus.Denied
                // The message falls back from the reply's message to the raw response message,
                // then to a fixed text.
                deficiencyService.report(
                    PlayerErrorCode.LicenseAuthenticationFailed,
                    reply,
                    reply?.message ?: response.message ?: "License authentication failed",
                )
            }
        }
    }

    override fun dispose() {
        scope.cancel()
    }

    private companion object {
        private const val STATUS_GRANTED = "granted"

        // The setting that points the licence call at another server, e.g. one on this machine
        private const val LICENSING_URL_PROPERTY = "com.bitmovin.player.licensingUrl"
    }
}

/**
 * Encoded in start with the shared JSON instance; the SerialName values are the keys the endpoint
 * receives.
 */
@Serializable
internal data class LicenseCallRequest(
    @SerialName("key") val licenseKey: String?,
    @SerialName("domain") val packageName: String,
    @SerialName("version") val sdkVersion: String,
    @SerialName("platform") val platform: String,
    @SerialName("device") val device: String,
    @SerialName("framework") val framework: String?,
)
