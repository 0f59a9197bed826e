package com.bitmovin.player.core.store

/**
 * A part of the store's state, kept in the [Registry]. Components that hold player values handle
 * [PlayerAction2]; the others ignore it.
 */
internal abstract class StatefulComponent {
    open fun dispatch(action: PlayerAction2) = Unit
}
