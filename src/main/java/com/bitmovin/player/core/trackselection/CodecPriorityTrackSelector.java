/*
 * Extends DefaultTrackSelector to attach video and audio track adjusters to the adaptive
 * selections it creates, to apply per-source parameters from a provider, and to hold codec
 * priority maps and an emsg exclusion check. A wrapping PeriodTrackSelectionFactory routes each
 * batch of created selections into onTrackSelectionsCreated. That method pairs them with the
 * mapped track info that selectAllTracks stored in a thread local on the same thread. The pairing
 * of period and timeline is remembered per mapped track info, so invalidateTracks can reselect
 * with provider parameters for the current selection.
 */
package com.bitmovin.player.core.trackselection;

import android.content.Context;
import android.util.Pair;

import androidx.media3.common.C;
import androidx.media3.common.Format;
import androidx.media3.common.Timeline;
import androidx.media3.exoplayer.ExoPlaybackException;
import androidx.media3.exoplayer.source.MediaSource;
import androidx.media3.exoplayer.trackselection.DefaultTrackSelector;
import androidx.media3.exoplayer.trackselection.ExoTrackSelection;
import androidx.media3.exoplayer.trackselection.MappingTrackSelector;
import androidx.media3.exoplayer.upstream.BandwidthMeter;
import com.bitmovin.player.api.PlayerConfig;
import com.bitmovin.player.core.exo.TimelineUtils;

import java.util.Collections;
import java.util.List;
import java.util.Map;
import java.util.WeakHashMap;

public class CodecPriorityTrackSelector extends DefaultTrackSelector {
    /**
     * Must be set through setAudioCodecPriorityMap before the getter, put or remove is used. The
     * map is used as given.
     */
    private Map<String, List<String>> audioCodecPriorities;
    private Map<String, List<String>> videoCodecPriorities;
    /**
     * Handed to each video CallbackAdaptiveTrackSelection as it is created; a later change reaches
     * only selections created afterwards.
     */
    private CallbackAdaptiveTrackSelection.SelectedTrackAdjuster videoTrackAdjuster;
    private CallbackAdaptiveTrackSelection.SelectedTrackAdjuster audioTrackAdjuster;
    private TrackAdaptationListener trackAdaptationListener;
    private TrackSelectionParametersProvider parametersProvider;
    // The mapped track info of the selection that the playback (or app) thread is making
    private final ThreadLocal<MappingTrackSelector.MappedTrackInfo> selectingTrackInfo = new ThreadLocal<>();
    /**
     * Weak keys let entries go once a mapped track info is no longer referenced elsewhere. The
     * synchronized wrapper covers puts during selection and reads from invalidateTracks.
     */
    private final Map<MappingTrackSelector.MappedTrackInfo, Pair<MediaSource.MediaPeriodId, Timeline>> selectedPeriods = Collections.synchronizedMap(new WeakHashMap<>());

    private static Parameters buildParameters(PlayerConfig playerConfig) {
        // With main content decoding during ads enabled, media3 is told not to invalidate
        // selections when renderer capabilities change.
        boolean allowInvalidateSelectionsOnRendererCapabilitiesChange = !playerConfig.getTweaksConfig().getEnableMainContentDecodingDuringAds();
        return Parameters.DEFAULT_WITHOUT_CONTEXT.buildUpon()
                .setAllowInvalidateSelectionsOnRendererCapabilitiesChange(allowInvalidateSelectionsOnRendererCapabilitiesChange)
                .build();
    }

    public CodecPriorityTrackSelector(Context context, ExoTrackSelection.Factory trackSelectionFactory, PlayerConfig playerConfig) {
        // The public constructor wraps the factory so the selector sees its output; the private
        // one then links the wrapper back to this selector.
        this(context, new PeriodTrackSelectionFactory(trackSelectionFactory), playerConfig);
    }

    private CodecPriorityTrackSelector(Context context, PeriodTrackSelectionFactory trackSelectionFactory, PlayerConfig playerConfig) {
        super(context, buildParameters(playerConfig), trackSelectionFactory);
        // Set after super returns, because the wrapper is a constructor argument before this
        // object exists. It must be set before the first selection.
        trackSelectionFactory.trackSelector = this;
    }

    protected List<String> getAudioCodecPriorities(String mimeType) {
        List<String> priorities = audioCodecPriorities.get(mimeType);
        // A MIME type with no entry yields an empty list instead of null.
        return priorities != null ? priorities : Collections.emptyList();
    }

    @Override
    protected ExoTrackSelection.Definition[] selectAllTracks(MappingTrackSelector.MappedTrackInfo mappedTrackInfo, int[][][] rendererFormatSupports, int[] rendererMixedMimeTypeAdaptationSupports, Parameters params) throws ExoPlaybackException {
        // Stored just before selecting so that onTrackSelectionsCreated, later in the same
        // selection on this thread, knows which mapped track info the selections came from.
        selectingTrackInfo.set(mappedTrackInfo);
        return super.selectAllTracks(mappedTrackInfo, rendererFormatSupports, rendererMixedMimeTypeAdaptationSupports, params);
    }

    /**
     * media3 makes the selections in its final selectTracks and hands their period to the track selection
     * factory only: the factory passes them here, with the mapped track info that they were selected from.
     */
    private ExoTrackSelection[] onTrackSelectionsCreated(ExoTrackSelection[] trackSelections, MediaSource.MediaPeriodId mediaPeriodId, Timeline timeline, Boolean isAdPeriod) {
        MappingTrackSelector.MappedTrackInfo mappedTrackInfo = selectingTrackInfo.get();
        // Recorded before the ad check, so invalidateTracks can also find ad periods.
        selectedPeriods.put(mappedTrackInfo, Pair.create(mediaPeriodId, timeline));
        if (isAdPeriod) {
            // Skip custom adjustments for periods known to be ads
            return trackSelections;
        }

        // Selection index i is read as renderer index i, so trackSelections must follow the
        // renderer order of mappedTrackInfo.
        for (int i = 0; i < trackSelections.length; i++) {
            ExoTrackSelection trackSelection = trackSelections[i];

            if (trackSelection instanceof CallbackAdaptiveTrackSelection) {
                CallbackAdaptiveTrackSelection callbackTrackSelection = (CallbackAdaptiveTrackSelection) trackSelection;
                // Other renderer types, such as text, get no adjuster.
                switch (mappedTrackInfo.getRendererType(i)) {
                    case C.TRACK_TYPE_VIDEO:
                        callbackTrackSelection.setTrackAdjuster(videoTrackAdjuster);
                        break;
                    case C.TRACK_TYPE_AUDIO:
                        callbackTrackSelection.setTrackAdjuster(audioTrackAdjuster);
                        break;
                }
            }
        }

        return trackSelections;
    }

    protected Parameters getParameters(MediaSource.MediaPeriodId period, Timeline timeline, MappingTrackSelector.MappedTrackInfo mappedTrackInfo) {
        Parameters parameters = super.getParameters();
        // Without a source id for the period, or without a provider, the selector's current
        // parameters are returned unchanged.
        String sourceId = TimelineUtils.getSourceIdForPeriod(timeline, period);
        if (sourceId != null && parametersProvider != null) {
            parameters = parametersProvider.applyParameters(parameters, sourceId, period, mappedTrackInfo);
        }
        return parameters;
    }

    protected List<String> getVideoCodecPriorities(String mimeType) {
        List<String> priorities = videoCodecPriorities.get(mimeType);
        return priorities != null ? priorities : Collections.emptyList();
    }

    protected void onTrackNotSupportedForAdaptation(String adaptationDebugString, Format fallbackFormat) {
        if (trackAdaptationListener != null) {
            trackAdaptationListener.onAdaptationNotSupported(adaptationDebugString, fallbackFormat);
        }
    }

    protected boolean shouldExcludeOtherTrack(Format playingFormat, String nextPeriodId, String previousPeriodId) {
        // True only for an emsg track whose event stream id matches neither the next nor the
        // previous period id; non-emsg formats are never excluded.
        String emsgPrefix = extractEmsgPrefix(playingFormat);
        return emsgPrefix != null && !emsgPrefix.equals(nextPeriodId) && !emsgPrefix.equals(previousPeriodId);
    }

    public void putVideoCodecPriorities(String mimeType, List<String> priorities) {
        videoCodecPriorities.put(mimeType, priorities);
    }

    public void removeVideoCodecPriorities(String mimeType) {
        videoCodecPriorities.remove(mimeType);
    }

    public void putAudioCodecPriorities(String mimeType, List<String> priorities) {
        audioCodecPriorities.put(mimeType, priorities);
    }

    public void removeAudioCodecPriorities(String mimeType) {
        audioCodecPriorities.remove(mimeType);
    }

    public void setVideoTrackAdjuster(CallbackAdaptiveTrackSelection.SelectedTrackAdjuster callback) {
        this.videoTrackAdjuster = callback;
    }

    public void setTrackAdaptationListener(TrackAdaptationListener listener) {
        this.trackAdaptationListener = listener;
    }

    public void setParametersProvider(TrackSelectionParametersProvider provider) {
        this.parametersProvider = provider;
    }

    /**
     * Extracts eventstream id from emsg track format or null if the track is not an emsg track.
     *
     * @param format Media format
     * @return the emsg track eventstream id or null
     */
    private static String extractEmsgPrefix(Format format) {
        if ("application/x-emsg".equals(format.sampleMimeType)
                && format.id != null
                && format.id.endsWith(":emsg")) {
            // Drops the five-character :emsg suffix, e.g. id p1:emsg gives p1.
            return format.id.substring(0, format.id.length() - 5);
        }

        return null;
    }

    public void setAudioCodecPriorityMap(Map<String, List<String>> priorities) {
        this.audioCodecPriorities = priorities;
    }

    public void setVideoCodecPriorityMap(Map<String, List<String>> priorities) {
        this.videoCodecPriorities = priorities;
    }

    /**
     * Selects again with the parameters that the provider gives for the playing period (only if they differ).
     */
    public void invalidateTracks() {
        // Falls back to a plain invalidate when nothing is selected yet or no period was recorded
        // for the current mapping.
        MappingTrackSelector.MappedTrackInfo mappedTrackInfo = getCurrentMappedTrackInfo();
        Pair<MediaSource.MediaPeriodId, Timeline> period = mappedTrackInfo != null ? selectedPeriods.get(mappedTrackInfo) : null;
        if (period == null) {
            super.invalidate();
            return;
        }
        // setParameters triggers a reselection only when the new parameters differ from the
        // current ones.
        setParameters(getParameters(period.first, period.second, mappedTrackInfo));
    }

    /**
     * Hands the selections that the wrapped factory creates, with their period, to the track selector.
     */
    private static final class PeriodTrackSelectionFactory implements ExoTrackSelection.Factory {
        private final ExoTrackSelection.Factory trackSelectionFactory;
        private CodecPriorityTrackSelector trackSelector;

        PeriodTrackSelectionFactory(ExoTrackSelection.Factory trackSelectionFactory) {
            this.trackSelectionFactory = trackSelectionFactory;
        }

        @Override
        public ExoTrackSelection[] createTrackSelections(ExoTrackSelection.Definition[] definitions, BandwidthMeter bandwidthMeter, MediaSource.MediaPeriodId mediaPeriodId, Timeline timeline) {
            ExoTrackSelection[] trackSelections = trackSelectionFactory.createTrackSelections(definitions, bandwidthMeter, mediaPeriodId, timeline);
            // isAd decides whether adjusters are skipped for this batch.
            return trackSelector.onTrackSelectionsCreated(trackSelections, mediaPeriodId, timeline, mediaPeriodId.isAd());
        }
    }

    /**
     * Called from onTrackNotSupportedForAdaptation with a debug string and the format used
     * instead.
     */
    public interface TrackAdaptationListener {
        void onAdaptationNotSupported(String adaptationDebugString, Format fallbackFormat);
    }
}
