/*
 * Four states, Disconnected through Connected; entries holds them as Kotlin EnumEntries built once
 * from values() when the class loads.
 */
package com.bitmovin.player.core.connection;

import kotlin.enums.EnumEntries;
import kotlin.enums.EnumEntriesKt;

public enum ConnectionState {
    Disconnected,
    Disconnecting,
    Connecting,
    Connected;

    private static final EnumEntries entries;

    static {
        entries = EnumEntriesKt.enumEntries(values());
    }
}
