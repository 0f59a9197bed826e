/*
 * Six playback states, from Initial through Finished; ENTRIES exposes them as Kotlin EnumEntries.
 */
package com.bitmovin.player.core.state;

import kotlin.enums.EnumEntries;
import kotlin.enums.EnumEntriesKt;

public enum PlaybackState {
    Initial,
    Paused,
    Play,
    Stalled,
    Playing,
    Finished;

    private static final EnumEntries ENTRIES = EnumEntriesKt.enumEntries(values());
}
