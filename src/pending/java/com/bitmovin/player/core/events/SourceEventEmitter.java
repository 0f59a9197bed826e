/*
 * Extends SessionStore with one callback, onEvent, taking an EventEmitter.
 */
package com.bitmovin.player.core.events;

public interface SourceEventEmitter extends SessionStore {
    void onEvent(EventEmitter event);
}
