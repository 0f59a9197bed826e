/*
 * Keeps the quality list for the selected track group of one track type and turns the chosen
 * quality into an override on the track selector. initialize adds a tracks listener and handles
 * the current tracks at once. When the matching selected group changes, onTrackGroupChanged
 * rebuilds the list from the formats the config allows, then either reapplies the manual choice or
 * falls back to auto. Both selectQuality and the rebuild end in applySelection, which clears this
 * type's overrides and adds one only for a manual quality that the playing group holds. Subclasses
 * supply quality creation, labels, MIME matching and reporting, and may enable adaptation and
 * language labels.
 */
package com.bitmovin.player.core.quality;

import android.os.Handler;

import androidx.media3.common.Format;
import androidx.media3.common.Player;
import androidx.media3.common.TrackGroup;
import androidx.media3.common.TrackSelectionOverride;
import androidx.media3.common.TrackSelectionParameters;
import androidx.media3.common.Tracks;
import androidx.media3.exoplayer.trackselection.ExoTrackSelection;
import com.bitmovin.player.api.media.Quality;
import com.bitmovin.player.base.internal.Disposable;
import com.bitmovin.player.core.events.EventEmitter2;
import com.bitmovin.player.core.exo.ExoPlayerAdapter;
import com.bitmovin.player.core.factories.ConfigTrackFilter;
import com.bitmovin.player.core.source2.ConfigService;
import com.bitmovin.player.core.source2.PlaybackSource;
import com.bitmovin.player.core.source2.SourceProvider;
import com.bitmovin.player.core.trackselection.CallbackAdaptiveTrackSelection;
import com.bitmovin.player.core.trackselection.CodecPriorityTrackSelector;

import java.util.ArrayList;
import java.util.List;
import java.util.UUID;

/**
 * The qualities of the playing track group of one type (audio or video): lists them as the player's tracks
 * change, and makes a manual choice (or "auto") an override of the track selector, reporting each change.
 */
public abstract class BaseAudioQualitySelector implements Disposable {
    /**
     * The track type whose overrides applySelection clears and replaces.
     */
    private final int trackType;
    private final Quality autoQuality;
    protected final EventEmitter2 eventEmitter;
    private final SourceProvider sourceProvider;
    protected final ConfigService playerConfigProvider;
    private final ExoPlayerAdapter exoPlayer;
    protected final CodecPriorityTrackSelector trackSelector;
    private final ConfigTrackFilter trackFilter;
    /**
     * Rebuilt on each group change and empty before the first one, so until then findQuality finds
     * nothing and only auto can be chosen.
     */
    protected List<? extends Quality> availableQualities = new ArrayList<>();
    /**
     * Starts as autoQuality and is always compared to it by reference.
     */
    private Quality selectedQuality;
    /**
     * The last matching selected group. It is null until handleTracks finds one, which
     * applySelection checks before it indexes.
     */
    private Tracks.Group playingGroup;

    // Lets the video adaptation callback of the config pick the quality that the adaptive selection switches to.
    protected final CallbackAdaptiveTrackSelection.SelectedTrackAdjuster trackAdjuster = (trackGroup, previousTrackIndex, adaptationTrackIndex) -> {
        // With no adaptation the adaptive index is returned as it is.
        if (!hasAdaptation()) {
            return adaptationTrackIndex;
        }
        // resolveAdaptation maps the adapted format's sample MIME type to a format id. Its index
        // replaces the adaptive one only when found, so a null id or one not in the group gives -1
        // and the adaptive index stands.
        int index = indexOf(trackGroup, resolveAdaptation(trackGroup.getFormat(adaptationTrackIndex).sampleMimeType));
        return index >= 0 ? index : adaptationTrackIndex;
    };

    /**
     * Sends every tracks change through handleTracks.
     */
    private final Player.Listener tracksListener = new Player.Listener() {
        @Override
        public void onTracksChanged(Tracks tracks) {
            handleTracks(tracks);
        }
    };

    protected BaseAudioQualitySelector(int trackType, Quality autoQuality, EventEmitter2 eventEmitter, SourceProvider sourceProvider, ConfigService configService, ExoPlayerAdapter exoPlayer, CodecPriorityTrackSelector trackSelector, ExoTrackSelection.Factory trackSelectionFactory, Handler handler) {
        this.trackType = trackType;
        this.autoQuality = autoQuality;
        // Starts on auto, so no override is added before a manual choice.
        this.selectedQuality = autoQuality;
        this.eventEmitter = eventEmitter;
        this.sourceProvider = sourceProvider;
        this.playerConfigProvider = configService;
        this.exoPlayer = exoPlayer;
        this.trackSelector = trackSelector;
        this.trackFilter = new ConfigTrackFilter(configService);
    }

    /**
     * Returns a new random id on each call.
     */
    protected static String generateId() {
        return UUID.randomUUID().toString();
    }

    /**
     * The constructor does not call this, so nothing is tracked until a subclass does. The current
     * tracks are handled here because the listener only fires on later changes.
     */
    protected void initialize() {
        refreshAdaptation();
        exoPlayer.addListener(tracksListener);
        handleTracks(exoPlayer.getCurrentTracks());
    }

    /**
     * Selects the available quality with this id, or adaptive selection for "auto"; unknown ids are ignored.
     */
    public void selectQuality(String qualityId) {
        // The auto id is checked first, so an available quality with the same id cannot be chosen.
        Quality quality = autoQuality.getId().equals(qualityId) ? autoQuality : findQuality(qualityId);
        // An unknown id, or the quality already selected (same object), changes and reports
        // nothing.
        if (quality == null || quality == selectedQuality) {
            return;
        }
        Quality oldQuality = selectedQuality;
        selectedQuality = quality;
        // The override is set before onQualityChanged runs.
        applySelection();
        onQualityChanged(oldQuality, quality);
    }

    @Override
    public void dispose() {
        // Only detaches the listener, and the lists and selection are kept.
        exoPlayer.removeListener(tracksListener);
    }

    private void handleTracks(Tracks tracks) {
        // Only the first selected group that passes the MIME check counts. When none does,
        // playingGroup and the list keep their last values.
        for (Tracks.Group group : tracks.getGroups()) {
            TrackGroup trackGroup = group.getMediaTrackGroup();
            // The group's first format decides the MIME check for the whole group.
            if (group.isSelected() && isMatchingMimeType(trackGroup.getFormat(0).sampleMimeType)) {
                // The groups are compared with equals, so the same group in a new Tracks keeps the
                // list, while playingGroup is still replaced to keep track support current.
                boolean changed = playingGroup == null || !playingGroup.getMediaTrackGroup().equals(trackGroup);
                playingGroup = group;
                if (changed) {
                    onTrackGroupChanged(trackGroup);
                }
                return;
            }
        }
    }

    protected void onTrackGroupChanged(TrackGroup trackGroup) {
        refreshAdaptation();
        List<Quality> qualities = new ArrayList<>();
        for (int i = 0; i < trackGroup.length; i++) {
            Format format = trackGroup.getFormat(i);
            // Formats that the config filter rejects are reported with the active source and left
            // out of the list.
            if (!trackFilter.isTrackAllowed(trackGroup, i, playingGroup.getTrackSupport(i))) {
                reportFilteredTrack(sourceProvider.getActiveSourceOrNull(), format);
                continue;
            }
            Quality quality = createQuality(format);
            // A language label is added only for multi-track content with a mapped name, and a
            // null name keeps the quality as created.
            String trackName = isMultiTrack() ? mapTrackName(format.language) : null;
            qualities.add(trackName != null ? withLabel(quality, trackName) : quality);
        }
        availableQualities = qualities;
        // A manual quality gone from the new list falls back to auto through selectQuality, which
        // also reports the change. One still listed is reapplied so that its override points at
        // the new group.
        if (selectedQuality != autoQuality && findQuality(selectedQuality.getId()) == null) {
            selectQuality(autoQuality.getId());
        } else if (selectedQuality != autoQuality) {
            applySelection();
        }
    }

    /**
     * A linear search by id, where the first of any duplicates wins.
     */
    private Quality findQuality(String qualityId) {
        for (Quality quality : availableQualities) {
            if (quality.getId().equals(qualityId)) {
                return quality;
            }
        }
        return null;
    }

    /**
     * A null id gives -1, even when some format has a null id.
     */
    private static int indexOf(TrackGroup trackGroup, String formatId) {
        for (int i = 0; i < trackGroup.length; i++) {
            if (formatId != null && formatId.equals(trackGroup.getFormat(i).id)) {
                return i;
            }
        }
        return -1;
    }

    private void applySelection() {
        // Overrides of this type are always cleared first. So auto, or a manual id not found in
        // the group (index -1), leaves no override and the selector adapts freely.
        TrackSelectionParameters.Builder builder = trackSelector.getParameters().buildUpon().clearOverridesOfType(trackType);
        int index = playingGroup != null ? indexOf(playingGroup.getMediaTrackGroup(), selectedQuality.getId()) : -1;
        if (selectedQuality != autoQuality && index >= 0) {
            builder.addOverride(new TrackSelectionOverride(playingGroup.getMediaTrackGroup(), index));
        }
        trackSelector.setParameters(builder.build());
    }

    /**
     * The default hooks turn adaptation and language labels off, so trackAdjuster passes adaptive
     * choices through.
     */
    protected void refreshAdaptation() {
    }

    protected boolean hasAdaptation() {
        return false;
    }

    protected String resolveAdaptation(String mimeType) {
        return null;
    }

    protected boolean isMultiTrack() {
        return false;
    }

    protected String mapTrackName(String trackLanguage) {
        return null;
    }

    protected abstract Quality createQuality(Format format);

    protected abstract Quality withLabel(Quality quality, String label);

    /**
     * Decides which selected group handleTracks treats as the playing one.
     */
    protected abstract boolean isMatchingMimeType(String mimeType);

    protected abstract void reportFilteredTrack(PlaybackSource source, Format format);

    /**
     * Runs only from selectQuality, after the override is set and only when the quality object
     * changed.
     */
    protected abstract void onQualityChanged(Quality oldQuality, Quality newQuality);
}
