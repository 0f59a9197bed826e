/*
 * Extends SessionStore with one callback, setPlayerEventEmitter, taking the player's EventEmitter2.
 */
package com.bitmovin.player.core.events;

public interface SourceEventEmitter extends SessionStore {
    void setPlayerEventEmitter(EventEmitter2 playerEventEmitter);
}
