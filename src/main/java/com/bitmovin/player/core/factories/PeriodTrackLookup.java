/*
 * Looks up track lists for a period in a MetadataSource. The strict lookup takes the first
 * track-map key that PeriodIdMatcher accepts, reads that period's selected audio and returns
 * the qualities of the selected track. The fallback lookup uses the period subtitle tracks and, when no
 * period matches, returns the tracks of the last map entry. Both read the current value of each
 * map at call time.
 */
package com.bitmovin.player.core.factories;

import java.util.List;
import java.util.Map;

import com.bitmovin.player.core.source3.PeriodIdMatcher;
import com.bitmovin.player.core.source3.PeriodId;
import com.bitmovin.player.core.source3.PeriodProvider;
import com.bitmovin.player.core.store.MetadataSource;
import com.bitmovin.player.core.store.SourceAction;

import kotlin.Pair;
import kotlin.collections.CollectionsKt;
import kotlin.collections.MapsKt;

public abstract class PeriodTrackLookup {
    /**
     * Returns null when no key matches, when the matched period has no selection or when its group
     * map is absent; a selection whose track is missing from that map also yields null.
     */
    private static final List findTracksForPeriod(MetadataSource metadataSource, PeriodProvider item) {
        PeriodId matchingPeriodId = null;
        for (Object key : ((Map) metadataSource.getTrackMap().getValue()).keySet()) {
            if (PeriodIdMatcher.INSTANCE.matches((PeriodId) key, item)) {
                matchingPeriodId = (PeriodId) key;
                break;
            }
        }
        if (matchingPeriodId == null) {
            return null;
        }
        SourceAction.UpdateSelectedAudio selection = (SourceAction.UpdateSelectedAudio) ((Map) metadataSource.getSelectedAudio().getValue()).get(matchingPeriodId);
        if (selection == null) {
            return null;
        }
        Map tracksByGroup = (Map) ((Map) metadataSource.getTrackMap().getValue()).get(matchingPeriodId);
        return tracksByGroup != null ? (List) tracksByGroup.get(selection.getTrack()) : null;
    }

    private static final List findFallbackTracks(MetadataSource metadataSource, PeriodProvider item) {
        PeriodId matchingPeriodId = null;
        for (Object key : ((Map) metadataSource.getPeriodSubtitleTracks().getValue()).keySet()) {
            if (PeriodIdMatcher.INSTANCE.matches((PeriodId) key, item)) {
                matchingPeriodId = (PeriodId) key;
                break;
            }
        }
        if (matchingPeriodId == null) {
            // no matching period: use the tracks of the last known period
            Pair lastEntry = (Pair) CollectionsKt.lastOrNull(MapsKt.toList((Map) metadataSource.getPeriodSubtitleTracks().getValue()));
            // lastOrNull returns null for an empty track map, and which entry counts as last
            // follows the map's iteration order.
            return lastEntry != null ? (List) lastEntry.getSecond() : null;
        }
        return (List) ((Map) metadataSource.getPeriodSubtitleTracks().getValue()).get(matchingPeriodId);
    }

    public static final List getTracksForPeriod(MetadataSource metadataSource, PeriodProvider item) {
        return findTracksForPeriod(metadataSource, item);
    }

    public static final List getFallbackTracks(MetadataSource metadataSource, PeriodProvider item) {
        return findFallbackTracks(metadataSource, item);
    }
}
