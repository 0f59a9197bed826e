/*
 * Helpers around playback state: a cast from a read-only StateValue to MutableStateValue, a table
 * of which PlaybackState may follow which, coroutine helpers that run work for each non-null
 * active source id, and StateStore commands that dispatch a new status and emit player events.
 * play and pause read the isActive flag of the current state before dispatching, so whether an
 * event fires depends on the state as it was before the change.
 */
package com.bitmovin.player.core.store

import com.bitmovin.player.api.event.PlayerEvent
import com.bitmovin.player.core.events.EventEmitter2
import com.bitmovin.player.core.state.PlaybackState
import com.bitmovin.player.core.state.isActive
import kotlinx.coroutines.Job
import kotlinx.coroutines.coroutineScope
import kotlinx.coroutines.flow.filterNotNull
import kotlinx.coroutines.launch

/**
 * The cast throws ClassCastException when the receiver is not a MutableStateValue.
 */
internal fun <T> StateValue<T>.toPlaybackState(): MutableStateValue<T> = castToPlaybackState()

private fun <T> StateValue<T>.castToPlaybackState(): MutableStateValue<T> = this as MutableStateValue<T>

internal fun PlaybackState.canTransition(target: PlaybackState): Boolean = isValidTransition(this, target)

/**
 * Initial is reachable from any state, and the other targets only from the states listed; for
 * example Finished may go to Play, but Finished to Paused returns false.
 */
private fun isValidTransition(current: PlaybackState, target: PlaybackState): Boolean {
    return when (target) {
        PlaybackState.Initial -> true
        PlaybackState.Paused -> current == PlaybackState.Play ||
            current == PlaybackState.Playing ||
            current == PlaybackState.Stalled
        PlaybackState.Play -> current == PlaybackState.Initial ||
            current == PlaybackState.Paused ||
            current == PlaybackState.Finished
        PlaybackState.Stalled -> current == PlaybackState.Play || current == PlaybackState.Playing
        PlaybackState.Playing -> current == PlaybackState.Play || current == PlaybackState.Stalled
        PlaybackState.Finished -> current == PlaybackState.Play || current == PlaybackState.Playing
    }
}

/**
 * Null source ids are skipped, so the block only ever sees a real id; this suspends for as long as
 * the flow is collected.
 */
internal suspend fun PlaybackStateFlow.collectNotNull(block: suspend (String) -> Unit) {
    activeSourceId.stateFlow().filterNotNull().collect { block(it) }
}

/**
 * coroutineScope does not return until the collection ends and the last launched job completes,
 * and cancelling the caller also cancels the running job.
 */
internal suspend fun PlaybackStateFlow.collectInScope(block: suspend (String) -> Unit) {
    coroutineScope {
        var job: Job? = null
        collectNotNull {
            // The work started for the previous value is replaced by the one for the new value
            job?.cancel()
            job = launch { block(it) }
        }
    }
}

internal fun StateStore.initialize() {
    dispatch(PlayerAction.SetPlaybackStatusAction(PlaybackState.Initial))
}

/**
 * A Play event is emitted only when the previous state was not active, and its time is read after
 * the dispatch.
 */
internal fun StateStore.play(eventEmitter: EventEmitter2) {
    val wasActive = playbackState.state.value.isActive
    dispatch(PlayerAction.SetPlaybackStatusAction(PlaybackState.Play))

    if (!wasActive) {
        eventEmitter.emit(PlayerEvent.Play(playbackState.time.value))
    }
}

/**
 * Paused, followed by CastPaused when forCast is set, is emitted only when the previous state was
 * active.
 */
internal fun StateStore.pause(eventEmitter: EventEmitter2, forCast: Boolean) {
    val wasActive = playbackState.state.value.isActive
    dispatch(PlayerAction.SetPlaybackStatusAction(PlaybackState.Paused))

    if (wasActive) {
        eventEmitter.emit(PlayerEvent.Paused(playbackState.time.value))

        if (forCast) {
            eventEmitter.emit(PlayerEvent.CastPaused())
        }
    }
}
