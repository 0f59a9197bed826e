/*
 * Turns a player SourceConfig and RemoteControlConfig into what a Cast receiver load needs: a
 * content URL, a MediaMetadata with title, description and poster, and a custom-data payload that
 * carries DRM, metadata and credential flags. buildCustomData builds the payload and calls
 * toCafDrmConfig only when the source has a DRM config. customDataToJsonObject then serializes the
 * payload through the shared JSON instance into the org.json form the Cast API accepts. The object
 * holds no state, so its functions can be called in any order.
 */
package com.bitmovin.player.core.cast

import android.net.Uri
import androidx.media3.common.C
import com.bitmovin.player.api.casting.GoogleCastMediaType
import com.bitmovin.player.api.casting.RemoteControlConfig
import com.bitmovin.player.api.drm.ClearKeyConfig
import com.bitmovin.player.api.drm.DrmConfig
import com.bitmovin.player.api.source.SourceConfig
import com.bitmovin.player.casting.data.caf.CafDrmConfig
import com.bitmovin.player.casting.data.caf.CafSourceOptions
import com.bitmovin.player.casting.data.caf.MediaInfoCustomData
import com.bitmovin.player.core.drm.DrmSystem
import com.bitmovin.player.core.serialization.JsonProvider
import com.bitmovin.player.core.util.Base64Encoder
import com.bitmovin.player.core.util.toJson
import com.google.android.gms.cast.MediaMetadata
import com.google.android.gms.common.images.WebImage
import kotlinx.serialization.encodeToString
import kotlinx.serialization.json.buildJsonObject
import kotlinx.serialization.json.putJsonArray
import org.json.JSONObject

internal object CafMediaMapper {
    fun getContentUrl(sourceConfig: SourceConfig): String {
        return sourceConfig.url
    }

    /**
     * The credential flags are copied one to one: the license flag goes into the DRM config, and
     * the segment and manifest flags go into CafSourceOptions. An unrecognised DRM UUID makes this
     * function throw, because toCafDrmConfig throws.
     */
    fun buildCustomData(
        sourceConfig: SourceConfig,
        castingConfig: RemoteControlConfig,
    ): MediaInfoCustomData {
        return MediaInfoCustomData(
            drmConfig = sourceConfig.drmConfig?.let { toCafDrmConfig(it, castingConfig.sendDrmLicenseRequestsWithCredentials) },
            metadata = sourceConfig.metadata,
            httpRequestOptions = CafSourceOptions(
                segmentRequest = castingConfig.sendSegmentRequestsWithCredentials,
                manifestRequest = castingConfig.sendManifestRequestsWithCredentials,
            ),
        )
    }

    /**
     * Returns null for null input. Otherwise it encodes with kotlinx.serialization to a string and
     * parses that string again into a JSONObject, the type the Cast side works with.
     */
    fun customDataToJsonObject(customData: MediaInfoCustomData?): JSONObject? {
        return customData?.let {
            JSONObject(JsonProvider.instance.json.encodeToString(it))
        }
    }

    private fun toCafDrmConfig(
        drmConfig: DrmConfig,
        sendLicenseRequestsWithCredentials: Boolean,
    ): CafDrmConfig {
        // Only the Widevine, ClearKey and PlayReady UUIDs map to a system; any other UUID throws
        // IllegalArgumentException.
        val drmSystem = when (drmConfig.uuid) {
            C.WIDEVINE_UUID -> DrmSystem.Widevine
            C.CLEARKEY_UUID -> DrmSystem.Clearkey
            C.PLAYREADY_UUID -> DrmSystem.Playready
            else -> throw IllegalArgumentException("Unknown DRM system: ${drmConfig.uuid}")
        }

        // ClearKey keys are embedded inline as a data URI, so no license server is contacted.
        // Other systems pass their URL through, and a missing URL is sent as an empty string.
        val licenseUrl = when (drmConfig) {
            is ClearKeyConfig -> buildClearKeyDataUri(drmConfig)
            else -> drmConfig.licenseUrl ?: ""
        }

        // Header entries with null keys are dropped and null values become empty strings, so {X:
        // null} becomes {X: ""}. When there are no headers at all, the result is an empty map.
        return CafDrmConfig(
            drmSystem = drmSystem,
            licenseUrl = licenseUrl,
            headers = drmConfig.httpHeaders?.filterKeys { it != null }?.mapValues { it.value ?: "" } ?: emptyMap(),
            withCredentials = sendLicenseRequestsWithCredentials,
        )
    }

    fun buildMediaMetadata(
        sourceConfig: SourceConfig,
        mediaType: GoogleCastMediaType,
    ): MediaMetadata {
        // A missing title or description is stored as an empty string. The poster image is added
        // only when a poster source is set.
        return MediaMetadata(mediaType.toCastMediaTypeCode()).apply {
            putString("title", sourceConfig.title ?: "")
            putString("description", sourceConfig.description ?: "")

            sourceConfig.posterSource?.let {
                addImage(WebImage(Uri.parse(it)))
            }
        }
    }

    private fun GoogleCastMediaType.toCastMediaTypeCode(): Int {
        return when (this) {
            GoogleCastMediaType.Generic -> MediaMetadata.MEDIA_TYPE_GENERIC
            GoogleCastMediaType.Movie -> MediaMetadata.MEDIA_TYPE_MOVIE
            GoogleCastMediaType.TvShow -> MediaMetadata.MEDIA_TYPE_TV_SHOW
            GoogleCastMediaType.MusicTrack -> MediaMetadata.MEDIA_TYPE_MUSIC_TRACK
        }
    }

    /**
     * Wraps every ClearKey entry in a "keys" array, Base64-encodes the bytes of the JSON text and
     * prefixes the result as an application/json data URI.
     */
    private fun buildClearKeyDataUri(clearKeyConfig: ClearKeyConfig): String {
        val clearKeyJson = buildJsonObject {
            putJsonArray("keys") {
                clearKeyConfig.entries.forEach {
                    add(it.toJson(kid = ""))
                }
            }
        }

        val encodedClearKeyJson = Base64Encoder.encode(clearKeyJson.toString().toByteArray())

        return "data:application/json;base64,$encodedClearKeyJson"
    }
}
