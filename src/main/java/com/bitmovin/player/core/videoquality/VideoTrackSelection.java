/*
 * Video-specific quality selector built on BaseAudioQualitySelector. It turns media3 Formats into
 * VideoQuality objects, filters tracks by mime type, reports filtered tracks as source warnings
 * and emits VideoQualityChanged events. Construction installs the base class's track adjuster on
 * the codec-priority track selector, runs the base initialization, then sets the viewport from the
 * source config. The video adaptation callback is read from the player config whenever the base
 * calls refreshAdaptation. dispose removes the adjuster again before the base cleans up.
 */
package com.bitmovin.player.core.videoquality;

import android.os.Handler;

import androidx.media3.common.Format;
import androidx.media3.common.TrackSelectionParameters;
import androidx.media3.exoplayer.trackselection.ExoTrackSelection;
import com.bitmovin.player.api.deficiency.SourceWarningCode;
import com.bitmovin.player.api.event.SourceEvent;
import com.bitmovin.player.api.media.Quality;
import com.bitmovin.player.api.media.video.quality.VideoAdaptation;
import com.bitmovin.player.api.media.video.quality.VideoAdaptationData;
import com.bitmovin.player.api.media.video.quality.VideoQuality;
import com.bitmovin.player.core.quality.BaseAudioQualitySelector;
import com.bitmovin.player.core.events.EventEmitter2;
import com.bitmovin.player.core.util2.SourceConfigHolder;
import com.bitmovin.player.core.source2.ConfigService;
import com.bitmovin.player.core.source2.PlaybackSource;
import com.bitmovin.player.core.source2.SourceProvider;
import com.bitmovin.player.core.exo.ExoPlayerAdapter;
import com.bitmovin.player.core.trackselection.CallbackAdaptiveTrackSelection;
import com.bitmovin.player.core.trackselection.CodecPriorityTrackSelector;

public class VideoTrackSelection extends BaseAudioQualitySelector implements VideoQualityTracking {
    /**
     * Null until refreshAdaptation loads it, and null again if the player config has no video
     * adaptation. hasAdaptation reports which case holds.
     */
    private VideoAdaptation videoAdaptation;

    public VideoTrackSelection(EventEmitter2 eventEmitter, SourceConfigHolder sourceConfigHolder, SourceProvider sourceProvider, ConfigService eventHandlerProvider, ExoPlayerAdapter playbackMonitor, CodecPriorityTrackSelector trackSelector, ExoTrackSelection.Factory trackSelectionFactory, Handler handler) {
        // The base receives the constant 2 and the shared auto quality as its fixed settings.
        super(2, VideoQualityTracking.autoQuality, eventEmitter, sourceProvider, eventHandlerProvider, playbackMonitor, trackSelector, trackSelectionFactory, handler);
        initialize();
        // The viewport comes from the source config only at construction; nothing in this class
        // updates it later.
        setViewportSize(sourceConfigHolder.getViewportSize().getWidth(), sourceConfigHolder.getViewportSize().getHeight());
    }

    private void loadAdaptationConfig() {
        this.videoAdaptation = this.playerConfigProvider.getPlayerConfig().getAdaptationConfig().getVideoAdaptation();
    }

    @Override // com.bitmovin.player.core.quality.BaseAudioQualitySelector
    protected void initialize() {
        // dispose clears this same registration, so the two calls must stay paired.
        this.trackSelector.setVideoTrackAdjuster(this.trackAdjuster);
        super.initialize();
    }

    @Override // com.bitmovin.player.core.quality.BaseAudioQualitySelector
    protected void refreshAdaptation() {
        loadAdaptationConfig();
    }

    @Override // com.bitmovin.player.core.quality.BaseAudioQualitySelector
    protected void onQualityChanged(Quality oldQuality, Quality newQuality) {
        emitQualityChanged((VideoQuality) oldQuality, (VideoQuality) newQuality);
    }

    @Override // com.bitmovin.player.core.quality.BaseAudioQualitySelector
    protected VideoQuality createQuality(Format format) {
        // Example: width 1280, height 720 and bitrate 2,500,000 give "1280x720, 2500kbps". The
        // division truncates, so a bitrate of 2,499,999 shows as 2499kbps.
        String videoQualityLabel = format.width + "x" + format.height + ", " + (format.bitrate / 1000) + "kbps";
        String idString = format.id;
        // Formats without an id get a generated one, so every quality created here has a non-null
        // id.
        if (idString == null) {
            idString = BaseAudioQualitySelector.generateId();
        }
        return new VideoQuality(idString, videoQualityLabel, format.bitrate, format.averageBitrate, format.peakBitrate, format.codecs, format.frameRate, format.width, format.height);
    }

    @Override // com.bitmovin.player.core.videoquality.VideoQualityTracking, com.bitmovin.player.base.internal.Disposable
    public void dispose() {
        // Clearing the adjuster first stops the shared selector from calling into this object
        // after disposal.
        this.trackSelector.setVideoTrackAdjuster((CallbackAdaptiveTrackSelection.SelectedTrackAdjuster) null);
        super.dispose();
    }

    @Override // com.bitmovin.player.core.quality.BaseAudioQualitySelector
    protected Quality withLabel(Quality quality, String label) {
        return copyWithLabel((VideoQuality) quality, label);
    }

    private void setViewportSize(int width, int height) {
        TrackSelectionParameters.Builder parametersBuilder = this.trackSelector.getParameters().buildUpon();
        // Building on the current parameters keeps their other constraints. The third argument
        // tells media3 the viewport orientation may change during playback.
        TrackSelectionParameters parameters = parametersBuilder.setViewportSize(width, height, true).build();
        this.trackSelector.setParameters(parameters);
    }

    @Override // com.bitmovin.player.core.quality.BaseAudioQualitySelector
    protected boolean isMatchingMimeType(String mimeType) {
        // Substring test: "video/avc" matches and "audio/mp4" does not, and null never matches.
        return mimeType != null && mimeType.contains("video");
    }

    @Override // com.bitmovin.player.core.quality.BaseAudioQualitySelector
    protected String resolveAdaptation(String mimeType) {
        // Needs videoAdaptation to be set, so this only works once hasAdaptation returns true.
        return this.videoAdaptation.onVideoAdaptation(new VideoAdaptationData(mimeType));
    }

    protected VideoQuality copyWithLabel(VideoQuality quality, String label) {
        // Copies every field except the label.
        return new VideoQuality(quality.getId(), label, quality.getBitrate(), quality.getAverageBitrate(), quality.getPeakBitrate(), quality.getCodec(), quality.getFrameRate(), quality.getWidth(), quality.getHeight());
    }

    @Override // com.bitmovin.player.core.quality.BaseAudioQualitySelector
    protected void reportFilteredTrack(PlaybackSource source, Format format) {
        // Without a source there is no emitter to warn on, so the filtered track goes unreported.
        if (source == null) {
            return;
        }
        String warningMessage = "The video quality with ID " + format.id + ", codecs " + format.codecs + ", width " + format.width + ", height " + format.height + " and bitrate " + format.bitrate + " was filtered out of the playback session";
        SourceEvent.Warning mediaFilteredWarning = new SourceEvent.Warning(SourceWarningCode.MediaFiltered, warningMessage);
        // Sent on the affected source's own emitter, not on the selector's eventEmitter that
        // carries quality changes.
        source.getEventEmitter().emit(mediaFilteredWarning);
    }

    protected void emitQualityChanged(VideoQuality oldQuality, VideoQuality newQuality) {
        this.eventEmitter.emit(new SourceEvent.VideoQualityChanged(oldQuality, newQuality));
    }

    @Override // com.bitmovin.player.core.quality.BaseAudioQualitySelector
    protected boolean hasAdaptation() {
        return this.videoAdaptation != null;
    }
}
