/*
 * Single shared instance handing out three Json configurations, each fetched from JsonSerializers
 * on every call: getJson returns getCafJson, getLenientJson returns getSourceJson and
 * getStrictJson returns getOfflineJson.
 */
package com.bitmovin.player.core.serialization;

import kotlinx.serialization.json.Json;

/**
 * A central provider for [Json] serializers / deserializers.
 */
public final class JsonProvider {

    public static final JsonProvider instance = new JsonProvider();

    private JsonProvider() {
    }

    public final Json getJson() {
        return JsonSerializers.getCafJson();
    }

    public final Json getLenientJson() {
        return JsonSerializers.getSourceJson();
    }

    public final Json getStrictJson() {
        return JsonSerializers.getOfflineJson();
    }
}
