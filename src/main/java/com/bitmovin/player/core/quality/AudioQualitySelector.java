/*
 * Audio-specific quality selector built on a shared base selector. It turns media Formats into
 * AudioQuality values labelled with their kilobit rate and reports filtered formats as source
 * warnings. It emits AudioQualityChanged when the base reports a switch. After a new track group
 * arrives and the base has handled it, a remembered pending quality is reapplied by matching its
 * bitrate against the available qualities, falling back to auto.
 */
package com.bitmovin.player.core.quality;

import android.os.Handler;

import androidx.media3.common.Format;
import androidx.media3.common.TrackGroup;
import androidx.media3.exoplayer.trackselection.ExoTrackSelection;
import com.bitmovin.player.api.deficiency.SourceWarningCode;
import com.bitmovin.player.api.event.SourceEvent;
import com.bitmovin.player.api.media.Quality;
import com.bitmovin.player.api.media.audio.quality.AudioQuality;
import com.bitmovin.player.core.events.EventEmitter2;
import com.bitmovin.player.core.exo.ExoPlayerAdapter;
import com.bitmovin.player.core.source2.ConfigService;
import com.bitmovin.player.core.source2.PlaybackSource;
import com.bitmovin.player.core.source2.SourceProvider;
import com.bitmovin.player.core.trackselection.CodecPriorityTrackSelector;
import com.bitmovin.player.core.util2.DurationUtils;

import java.util.List;

public class AudioQualitySelector extends BaseAudioQualitySelector implements AudioQualityComponent {
    /**
     * Read and cleared by selectMatchingQuality; null means there is nothing to restore.
     */
    private AudioQuality pendingQuality;

    public AudioQualitySelector(EventEmitter2 bus, SourceProvider sourceProvider, ConfigService trackRegistry, ExoPlayerAdapter config, CodecPriorityTrackSelector trackSelector, ExoTrackSelection.Factory trackSelectionFactory, Handler mainHandler) {
        super(1, AudioQualityComponent.autoQuality, bus, sourceProvider, trackRegistry, config, trackSelector, trackSelectionFactory, mainHandler);
        // Runs after the base constructor has stored its dependencies.
        initialize();
    }

    @Override
    protected void onQualityChanged(Quality sourceQuality, Quality targetQuality) {
        notifyQualityChanged((AudioQuality) sourceQuality, (AudioQuality) targetQuality);
    }

    @Override
    protected AudioQuality createQuality(Format format) {
        // Integer division truncates the rate: a bitrate of 128500 gives the label "128kbps", and
        // an unknown bitrate (Format.NO_VALUE, -1) gives "0kbps".
        int uKbps = format.bitrate / 1000;
        StringBuilder sb = new StringBuilder();
        sb.append(uKbps);
        sb.append("kbps");
        String bitrateString = sb.toString();
        String id = format.id;
        // Formats without an id get a generated one, so every quality can be selected by id.
        if (id == null) {
            id = BaseAudioQualitySelector.generateId();
        }
        return new AudioQuality(id, bitrateString, format.bitrate, format.averageBitrate, format.peakBitrate, format.codecs);
    }

    @Override
    protected boolean isMultiTrack() {
        return false;
    }

    @Override
    public void dispose() {
        super.dispose();
    }

    @Override
    protected String mapTrackName(String trackLanguage) {
        return null;
    }

    @Override
    protected Quality withLabel(Quality quality, String language) {
        return withLanguage((AudioQuality) quality, language);
    }

    @Override
    protected void onTrackGroupChanged(TrackGroup trackGroup) {
        super.onTrackGroupChanged(trackGroup);
        // Runs after the base handling, so the match works on the qualities the base holds once
        // the change is processed.
        selectMatchingQuality();
    }

    // Selects the available quality whose bitrate matches the pending one, or "auto" if none does.
    private void selectMatchingQuality() {
        if (this.pendingQuality == null) {
            return;
        }
        // The pending value is cleared before the loop, so it is applied at most once, even if
        // nothing matches.
        final int bitrate = this.pendingQuality.getBitrate();
        this.pendingQuality = null;
        for (AudioQuality quality : (List<AudioQuality>) this.availableQualities) {
            // The first match wins. For example, with qualities at 64000 and 128000 and a pending
            // 128000, the second one is selected by its id.
            if (DurationUtils.areEqualNullSafe(Integer.valueOf(quality.getBitrate()), Integer.valueOf(bitrate))) {
                selectQuality(quality.getId());
                return;
            }
        }
        // No available bitrate matched, so selection falls back to the "auto" id.
        selectQuality("auto");
    }

    @Override
    protected void reportFilteredTrack(PlaybackSource source, Format f) {
        // Without a source there is no deficiency service to record the warning in, so nothing is
        // reported.
        if (source == null) {
            return;
        }
        SourceEvent.Warning filterWarning = new SourceEvent.Warning(SourceWarningCode.MediaFiltered, "The audio quality with ID " + f.id + ", language " + f.language + ", codecs " + f.codecs + " and bitrate " + f.bitrate + " was filtered out of the playback session");
        source.getDeficiencyService().addWarning(filterWarning.getCode(), filterWarning.getMessage());
    }

    @Override
    protected boolean isMatchingMimeType(String sampleType) {
        // Any sample type containing "audio", such as "audio/mp4a-latm", matches; null never does.
        return sampleType != null && sampleType.contains("audio");
    }

    protected void notifyQualityChanged(AudioQuality sourceQuality, AudioQuality targetQuality) {
        this.eventEmitter.emit(new SourceEvent.AudioQualityChanged(sourceQuality, targetQuality));
    }

    protected AudioQuality withLanguage(AudioQuality quality, String language) {
        // Copies the quality but puts the language in the second field, which createQuality uses
        // for the label. The id, bitrates and codec are kept.
        return new AudioQuality(quality.getId(), language, quality.getBitrate(), quality.getAverageBitrate(), quality.getPeakBitrate(), quality.getCodec());
    }
}
