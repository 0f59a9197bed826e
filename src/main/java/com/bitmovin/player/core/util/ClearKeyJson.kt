package com.bitmovin.player.core.util

import com.bitmovin.player.api.drm.ClearKeyConfigEntry
import kotlinx.serialization.json.JsonObject
import kotlinx.serialization.json.buildJsonObject
import kotlinx.serialization.json.put

// The entry as a JSON Web Key of a ClearKey licence; [kid] stands in for an entry without key id.
internal fun ClearKeyConfigEntry.toJson(kid: String): JsonObject = buildJsonObject {
    put("kty", "oct")
    put("k", key)
    put("kid", this@toJson.kid ?: kid)
}
