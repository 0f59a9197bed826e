/*
 * Static helpers for metadata handling. One reads the type of the first entry of a Metadata
 * object. The other converts a playback time inside the current period into a time on the source's
 * timestamp mapping. Each public method only forwards to a private one that does the work.
 */
package com.bitmovin.player.core.metadata;

import androidx.media3.common.Timeline;
import com.bitmovin.player.api.metadata.Metadata;
import com.bitmovin.player.core.util.TimeUtils;
import com.bitmovin.player.core.exo.ExoPlayerAdapter;
import com.bitmovin.player.core.exo.TimelineUtils;
import com.bitmovin.player.core.source3.PeriodProvider;
import com.bitmovin.player.core.source2.PlaybackSource;
import com.bitmovin.player.core.store.MetadataSource;
import com.bitmovin.player.core.store.Registry;
import com.bitmovin.player.core.timeshift.TimestampMapping;
import com.bitmovin.player.core.timeshift.TimestampUtils;

import kotlin.jvm.internal.Reflection;

public abstract class PlaybackMetadataKt {
    public static final String resolveFirstEntryType(Metadata metadata) {
        return readFirstEntryType(metadata);
    }

    private static final String readFirstEntryType(Metadata metadata) {
        Metadata.Entry firstEntry = metadata.get(0);
        // When there is no first entry, the result is null rather than a type.
        if (firstEntry != null) {
            return firstEntry.getType();
        }
        return null;
    }

    public static final Double buildPlaybackOffset(double time, PlaybackSource parentSource, PeriodProvider.MediaPeriodId currentPeriod, Registry moduleRegistry, ExoPlayerAdapter player) {
        return computePlaybackOffset(time, parentSource, currentPeriod, moduleRegistry, player);
    }

    private static final Double computePlaybackOffset(double time, PlaybackSource parentSource, PeriodProvider.MediaPeriodId currentPeriod, Registry moduleRegistry, ExoPlayerAdapter player) {
        // The MetadataSource is looked up in the registry by its class and the parent source's id.
        MetadataSource fetchMetadataSource = (MetadataSource) moduleRegistry.get(Reflection.getOrCreateKotlinClass(MetadataSource.class), parentSource.getId());
        TimestampMapping timestampMapping = (TimestampMapping) fetchMetadataSource.getTimestampMapping().getValue();
        // Without a current mapping there is nothing to convert against, so the caller gets null.
        if (timestampMapping == null) {
            return null;
        }
        Timeline currentTimeline = player.getCurrentTimeline();
        // The current period is found by uid in the player's current timeline. If that timeline no
        // longer contains it, the result is null.
        Timeline.Period period = TimelineUtils.getPeriodForUid(currentTimeline, currentPeriod.getUid(), false);
        if (period == null) {
            return null;
        }
        // Example: a mapping start offset of 2000 ms and a period that begins 500 ms into the
        // window give 2500 ms. That value is converted to seconds before the period-relative time
        // is added.
        long mappingOffsetTimestamp = TimestampUtils.getStartOffsetMs(timestampMapping) + period.getPositionInWindowMs();
        // A direct mapping needs only that shift. Otherwise the shifted time goes through mapTime,
        // which also receives the source's configured type.
        if (TimestampUtils.isDirectMapping(timestampMapping)) {
            return Double.valueOf(TimeUtils.toSeconds(mappingOffsetTimestamp) + time);
        }
        return Double.valueOf(TimestampUtils.mapTime(timestampMapping, TimeUtils.toSeconds(mappingOffsetTimestamp) + time, parentSource.getConfig().getType()));
    }
}
