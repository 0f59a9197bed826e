/*
 * Builds a key string from the config service's key and optional suffix: key "abc" with suffix "x"
 * gives "abc:x", while a null suffix leaves "abc".
 */
package com.bitmovin.player.core.impression;

import com.bitmovin.player.core.source2.ConfigService;

public abstract class SourceKeysKt {
    public static final String buildKey(ConfigService configService) {
        return joinKeyParts(configService);
    }

    // Appends ":" and the suffix only when a suffix is present
    private static final String joinKeyParts(ConfigService configService) {
        StringBuilder builder = new StringBuilder().append(configService.getKey());
        String keySuffix = configService.getKeySuffix();
        String separatedSuffix = keySuffix != null ? ":" + keySuffix : "";
        return builder.append(separatedSuffix).toString();
    }
}
