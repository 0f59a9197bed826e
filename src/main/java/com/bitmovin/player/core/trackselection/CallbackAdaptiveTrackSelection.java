/*
 * Extends media3's adaptive track selection so that an optional SelectedTrackAdjuster can override
 * the track index after each bandwidth-based update. The override is kept in adjustedIndex and
 * adjustedReason and reported through getSelectedIndex and getSelectionReason, while the parent's
 * own choice is left untouched. The nested factory builds these selections with fixed timing and
 * discard thresholds and a buffered fraction derived from the quality stability balance. An
 * optional minimum forward buffer from the tweaks config replaces both the quality-increase and
 * the retain-after-discard durations.
 */
package com.bitmovin.player.core.trackselection;

import androidx.media3.common.Format;
import androidx.media3.common.TrackGroup;
import androidx.media3.common.util.Clock;
import androidx.media3.exoplayer.source.chunk.MediaChunk;
import androidx.media3.exoplayer.source.chunk.MediaChunkIterator;
import androidx.media3.exoplayer.trackselection.AdaptiveTrackSelection;
import androidx.media3.exoplayer.upstream.BandwidthMeter;
import com.bitmovin.player.api.PlayerConfig;
import com.bitmovin.player.core.util.TimeUtils;
import com.google.common.collect.ImmutableList;

import java.util.List;

import kotlin.ranges.RangesKt;

public class CallbackAdaptiveTrackSelection extends AdaptiveTrackSelection {

    public interface SelectedTrackAdjuster {

        /**
         * Adjust the track index after track selection using adaptive algorithm.
         *
         * @param trackGroup             The track group being adjusted.
         * @param previousTrackIndex     The previously selected track index.
         * @param adaptationTrackIndex   The track index selected by adaptation algorithm.
         * @return The adjusted track index.
         */
        int adjustSelectedTrack(TrackGroup trackGroup, int previousTrackIndex, int adaptationTrackIndex);
    }

    public static final class CallbackAdaptiveTrackSelectionFactory extends AdaptiveTrackSelection.Factory {
        
        private final PlayerConfig playerConfig;
        // media3 keeps the factory's own copies of these values private
        private final int minDurationForQualityIncreaseMs = 10000;
        private final int maxDurationForQualityDecreaseMs = 25000;
        private final int minDurationToRetainAfterDiscardMs = 25000;
        /**
         * Formats up to 1279x719 may be discarded when switching up. These values are repeated in
         * the super call below, so both copies must change together.
         */
        private final int maxWidthToDiscard = 1279;
        private final int maxHeightToDiscard = 719;
        private final float bandwidthFraction = 0.7f;
        private final float bufferedFractionToLiveEdgeForQualityIncrease;
        private final Clock clock = Clock.DEFAULT;

        /**
         * Maps the balance into 0.5..1.0 by clamping it to 0..1 and computing 0.5 + balance * 0.5,
         * e.g. 0.2 gives 0.6 and an out-of-range 3 gives 1.0.
         */
        private static float normalizeQualityStabilityBalance(float qualityStabilityBalance) {
            float coercedBalance = RangesKt.coerceIn(qualityStabilityBalance, 0.0f, 1.0f);
            float lowerBufferThreshold = 0.5f;
            float upperBufferThreshold = 1.0f - lowerBufferThreshold;
            return lowerBufferThreshold + coercedBalance * upperBufferThreshold;
        }

        public CallbackAdaptiveTrackSelectionFactory(PlayerConfig playerConfig) {
            // These arguments repeat the field values; the overridden createAdaptiveTrackSelection
            // below reads the fields, not these.
            super(
                 10000,
                 25000,
                 25000,
                 1279,
                 719,
                 0.7f,
                 normalizeQualityStabilityBalance(playerConfig.getAdaptationConfig().getQualityStabilityBalance()),
                 Clock.DEFAULT
            );

            this.playerConfig = playerConfig;
            this.bufferedFractionToLiveEdgeForQualityIncrease =
                normalizeQualityStabilityBalance(playerConfig.getAdaptationConfig().getQualityStabilityBalance());
        }

        @Override
        protected AdaptiveTrackSelection createAdaptiveTrackSelection(
            TrackGroup group,
            int[] tracks,
            int type,
            BandwidthMeter bandwidthMeter,
            ImmutableList<AdaptationCheckpoint> adaptationCheckpoints
        ) {
            // A null tweak keeps the 10000 ms quality-increase and 25000 ms retain durations.
            Double minForwardBufferLevelForQualityIncrease = playerConfig.getTweaksConfig().getMinForwardBufferLevelForQualityIncrease();
            long minDurationForQualityIncrease = minDurationForQualityIncreaseMs;
            long minDurationToRetainAfterDiscard = minDurationToRetainAfterDiscardMs;

            if (minForwardBufferLevelForQualityIncrease != null) {
                minDurationForQualityIncrease = TimeUtils.toMillis(minForwardBufferLevelForQualityIncrease);

                // Retain the same duration after discarding as is required for a quality increase.
                minDurationToRetainAfterDiscard = minDurationForQualityIncrease;
            }

            return new CallbackAdaptiveTrackSelection(
                group,
                tracks,
                type,
                bandwidthMeter,
                minDurationForQualityIncrease,
                maxDurationForQualityDecreaseMs,
                minDurationToRetainAfterDiscard,
                maxWidthToDiscard,
                maxHeightToDiscard,
                bandwidthFraction,
                bufferedFractionToLiveEdgeForQualityIncrease,
                adaptationCheckpoints,
                clock
            );
        }
    }

    /**
     * null leaves the parent's choice in place on every update.
     */
    private SelectedTrackAdjuster trackAdjuster;
    // media3 keeps the selected index and reason private: the adjusted choice is reported through
    // getSelectedIndex/getSelectionReason
    private int adjustedIndex = -1;
    /**
     * Read only while adjustedIndex is at least 0.
     */
    private int adjustedReason;

    public CallbackAdaptiveTrackSelection(TrackGroup group, int[] tracks, int type, BandwidthMeter bandwidthMeter, long minDurationForQualityIncreaseMs, long maxDurationForQualityDecreaseMs, long minDurationToRetainAfterDiscardMs, int maxWidthToDiscard, int maxHeightToDiscard, float bandwidthFraction, float bufferedFractionToLiveEdgeForQualityIncrease, List<AdaptationCheckpoint> adaptationCheckpoints, Clock clock) {
        super(group, tracks, type, bandwidthMeter, minDurationForQualityIncreaseMs, maxDurationForQualityDecreaseMs, minDurationToRetainAfterDiscardMs, maxWidthToDiscard, maxHeightToDiscard, bandwidthFraction, bufferedFractionToLiveEdgeForQualityIncrease, adaptationCheckpoints, clock);
    }

    @Override
    public void updateSelectedTrack(long playbackPositionUs, long bufferedDurationUs, long availableDurationUs, List<? extends MediaChunk> queue, MediaChunkIterator[] mediaChunkIterators) {
        // Read before the parent updates, so it is the index reported for the previous update,
        // including any adjustment made then.
        int previousSelectedIndex = getSelectedIndex();
        // Cleared before the parent runs, so if no valid adjustment follows, the parent's fresh
        // choice is reported.
        adjustedIndex = -1;

        super.updateSelectedTrack(playbackPositionUs, bufferedDurationUs, availableDurationUs, queue, mediaChunkIterators);

        SelectedTrackAdjuster adjuster = trackAdjuster;
        if (adjuster != null) {
            // super.getSelectedIndex bypasses the override below and gives the parent's new
            // choice.
            int segmentTrackIndex = super.getSelectedIndex();
            // Rebuilds a TrackGroup of only this selection's formats, in selection order. Indices
            // passed to and returned by the adjuster therefore match getSelectedIndex; length is
            // the selection's track count.
            Format[] formats = new Format[length];
            for (int i = 0; i < length; i++) {
                formats[i] = getFormat(i);
            }
            TrackGroup trackGroup = new TrackGroup(formats);
            int adaptedTrackIndex = adjuster.adjustSelectedTrack(trackGroup, previousSelectedIndex, segmentTrackIndex);

            // Apply the adjusted track index if it is valid
            if (adaptedTrackIndex >= 0 && adaptedTrackIndex < length) {
                // Reached only for an index in 0..length-1; anything else, e.g. -1, leaves
                // adjustedIndex at -1. If the adjuster keeps the previous index, the parent's
                // reason is reused rather than 10000.
                adjustedIndex = adaptedTrackIndex;
                // Custom selection reason for a change made by the adjuster
                adjustedReason = previousSelectedIndex != adaptedTrackIndex ? 10000 : super.getSelectionReason();
            }
        }
    }

    @Override
    public int getSelectedIndex() {
        // Either the valid adjuster result from the last update or the parent's choice.
        return adjustedIndex >= 0 ? adjustedIndex : super.getSelectedIndex();
    }

    @Override
    public int getSelectionReason() {
        return adjustedIndex >= 0 ? adjustedReason : super.getSelectionReason();
    }

    public void setTrackAdjuster(SelectedTrackAdjuster adjuster) {
        // Takes effect on the next updateSelectedTrack; the current adjusted index stays until
        // then.
        this.trackAdjuster = adjuster;
    }
}
