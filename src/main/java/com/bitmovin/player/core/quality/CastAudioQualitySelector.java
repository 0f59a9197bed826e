/*
 * Tracks the audio qualities of a cast session by listening to two private cast events. One event
 * replaces the list of available qualities. The other moves the current quality and emits
 * AudioQualityChanged. Both handlers are stored in fields before registerListeners subscribes
 * them, and dispose unsubscribes those same objects before the base disposes. Language labels are
 * made by copying a quality with a new second field.
 */
package com.bitmovin.player.core.quality;

import com.bitmovin.player.api.event.SourceEvent;
import com.bitmovin.player.api.media.Quality;
import com.bitmovin.player.api.media.audio.quality.AudioQuality;
import com.bitmovin.player.casting.PlayerState;
import com.bitmovin.player.core.cast.CastSession2;
import com.bitmovin.player.core.events.CastEventHandler;
import com.bitmovin.player.core.events.EventEmitter2;
import com.bitmovin.player.core.selection.BaseCastQualitySelector;
import com.bitmovin.player.core.source2.SourceProvider;
import com.bitmovin.player.event.PrivateCastEvent;

public class CastAudioQualitySelector extends BaseCastQualitySelector implements CastAudioQualityProvider {
    private final CastEventHandler<PrivateCastEvent.GetAvailableAudioQualities> audioQualitiesListener;
    private final CastEventHandler<PrivateCastEvent.RemoteAudioQualityChanged> remoteQualityChangedListener;

    public CastAudioQualitySelector(CastSession2 castSession2, EventEmitter2 eventEmitter2, SourceProvider sourceProvider) {
        super(AudioQualityComponent.autoQuality, castSession2, eventEmitter2, sourceProvider);
        // Handlers are kept in fields so dispose can unsubscribe the exact instances that were
        // subscribed.
        CastEventHandler<PrivateCastEvent.GetAvailableAudioQualities> castEventHandler = new CastEventHandler() {
            @Override
            public final void onEvent(Object obj) {
                CastAudioQualitySelector.this.onAudioQualitiesAvailable((PrivateCastEvent.GetAvailableAudioQualities) obj);
            }
        };
        this.audioQualitiesListener = castEventHandler;
        CastEventHandler<PrivateCastEvent.RemoteAudioQualityChanged> castEventHandler2 = new CastEventHandler() {
            @Override
            public final void onEvent(Object obj) {
                CastAudioQualitySelector.this.onRemoteAudioQualityChanged((PrivateCastEvent.RemoteAudioQualityChanged) obj);
            }
        };
        this.remoteQualityChangedListener = castEventHandler2;
        // Both handler fields are assigned above, so subscribing here never registers a null
        // handler.
        registerListeners();
    }

    protected AudioQuality withLanguage(AudioQuality quality, String language) {
        return new AudioQuality(quality.getId(), language, quality.getBitrate(), quality.getAverageBitrate(), quality.getPeakBitrate(), quality.getCodec());
    }

    @Override
    protected Quality toLanguageQuality(Quality quality, String language) {
        return withLanguage((AudioQuality) quality, language);
    }

    @Override
    public void dispose() {
        // Unsubscribes before super.dispose, the reverse of registerListeners, which subscribes
        // after super.registerListeners.
        this.castEventEmitter.unsubscribe(this.audioQualitiesListener);
        this.castEventEmitter.unsubscribe(this.remoteQualityChangedListener);
        super.dispose();
    }

    @Override
    protected void registerListeners() {
        super.registerListeners();
        this.castEventEmitter.subscribe(PrivateCastEvent.GetAvailableAudioQualities.class, this.audioQualitiesListener);
        this.castEventEmitter.subscribe(PrivateCastEvent.RemoteAudioQualityChanged.class, this.remoteQualityChangedListener);
    }

    @Override
    public AudioQuality getPlaybackAudioData() {
        // Read once into a local so the null check and the call use the same object; without a
        // player state, null is returned.
        PlayerState playerState = this.playerState;
        if (playerState != null) {
            return playerState.getPlaybackAudioData();
        }
        return null;
    }

    private void onAudioQualitiesAvailable(PrivateCastEvent.GetAvailableAudioQualities event) {
        // The incoming list replaces the available qualities as a whole.
        setAvailableQualities(event.getAudioQualities());
    }

    private void onRemoteAudioQualityChanged(PrivateCastEvent.RemoteAudioQualityChanged event) {
        // Events without a target id are ignored entirely.
        if (event.getTargetQualityId() == null) {
            return;
        }
        AudioQuality newAudioQuality = (AudioQuality) findQuality(event.getTargetQualityId());
        AudioQuality oldAudioQuality = (AudioQuality) findQuality(event.getSourceQualityId());
        // Ignored when the target is not found or is the same object as the source. A missing
        // source with a known target still emits, with null as the old quality.
        if (newAudioQuality == null || newAudioQuality == oldAudioQuality) {
            return;
        }
        // The current quality is updated before the event fires, so listeners reading it already
        // see the new value.
        this.currentQuality = newAudioQuality;
        this.eventEmitter.emit(new SourceEvent.AudioQualityChanged(oldAudioQuality, newAudioQuality));
    }
}
