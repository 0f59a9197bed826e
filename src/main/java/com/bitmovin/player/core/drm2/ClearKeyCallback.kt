package com.bitmovin.player.core.drm2

import androidx.media3.exoplayer.drm.ExoMediaDrm
import androidx.media3.exoplayer.drm.MediaDrmCallback
import com.bitmovin.player.api.drm.ClearKeyConfig
import org.json.JSONArray
import org.json.JSONObject
import java.util.UUID

/**
 * Answers ClearKey key requests locally with the keys of the [drmConfig]. An entry without a key id
 * takes the id that the request asks for at the same position.
 */
internal class ClearKeyCallback(private val drmConfig: ClearKeyConfig) : MediaDrmCallback {
    override fun executeProvisionRequest(uuid: UUID, request: ExoMediaDrm.ProvisionRequest): ByteArray =
        throw UnsupportedOperationException("ClearKey needs no provisioning")

    override fun executeKeyRequest(uuid: UUID, request: ExoMediaDrm.KeyRequest): ByteArray {
        val requestedKids = JSONObject(String(request.data)).optJSONArray("kids") ?: JSONArray()
        val keys = JSONArray()
        drmConfig.entries.forEachIndexed { index, entry ->
            keys.put(
                JSONObject()
                    .put("kty", "oct")
                    .put("k", entry.key)
                    .put("kid", entry.kid ?: requestedKids.optString(index)),
            )
        }
        return JSONObject().put("keys", keys).put("type", "temporary").toString().toByteArray()
    }
}
