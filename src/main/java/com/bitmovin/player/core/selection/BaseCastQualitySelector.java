/*
 * Holds what a cast session reports for one kind of quality. A listener that registerListeners
 * subscribes and dispose removes keeps the receiver's player state, and subclasses set the
 * reported qualities. findQuality resolves an id against auto first, then that list.
 */
package com.bitmovin.player.core.selection;

import com.bitmovin.player.api.media.Quality;
import com.bitmovin.player.base.internal.Disposable;
import com.bitmovin.player.casting.PlayerState;
import com.bitmovin.player.core.cast.CastSession2;
import com.bitmovin.player.core.events.CastEventEmitter;
import com.bitmovin.player.core.events.CastEventHandler;
import com.bitmovin.player.core.events.EventEmitter2;
import com.bitmovin.player.core.source2.SourceProvider;
import com.bitmovin.player.event.PrivateCastEvent;

import java.util.Arrays;
import java.util.Collections;
import java.util.List;

/**
 * The qualities that the cast receiver reports, and the receiver's player state, kept from the cast
 * session's messages; the current quality starts as auto.
 */
public abstract class BaseCastQualitySelector implements Disposable {
    private final Quality autoQuality;
    protected final CastEventEmitter castEventEmitter;
    protected final EventEmitter2 eventEmitter;
    /**
     * Stays null until the first player-state event after registerListeners.
     */
    protected PlayerState playerState;
    protected Quality currentQuality;
    /**
     * Empty until setAvailableQualities runs, so only the auto id resolves before then.
     */
    private List<Quality> availableQualities = Collections.emptyList();
    /**
     * Each event replaces the whole state.
     */
    private final CastEventHandler<PrivateCastEvent.PlayerState> playerStateListener = event -> playerState = event.getPlayerState();

    protected BaseCastQualitySelector(Quality autoQuality, CastSession2 castSession, EventEmitter2 eventEmitter, SourceProvider sourceProvider) {
        this.autoQuality = autoQuality;
        this.currentQuality = autoQuality;
        this.castEventEmitter = castSession.getCastEventEmitter();
        this.eventEmitter = eventEmitter;
    }

    /**
     * The constructor subscribes to nothing, so playerState stays unset until this is called.
     */
    protected void registerListeners() {
        castEventEmitter.subscribe(PrivateCastEvent.PlayerState.class, playerStateListener);
    }

    @Override
    public void dispose() {
        castEventEmitter.unsubscribe(playerStateListener);
    }

    protected void setAvailableQualities(Quality[] qualities) {
        // Arrays.asList wraps the array without copying, so later writes to that array show up in
        // the list.
        availableQualities = Arrays.asList(qualities);
    }

    /**
     * The reported quality with this id, the auto quality for its id, or null.
     */
    protected Quality findQuality(String qualityId) {
        // Checked before the list, so a reported quality with the auto id can never be found.
        if (autoQuality.getId().equals(qualityId)) {
            return autoQuality;
        }
        for (Quality quality : availableQualities) {
            if (quality.getId().equals(qualityId)) {
                return quality;
            }
        }
        return null;
    }

    protected abstract Quality toLanguageQuality(Quality quality, String language);
}
