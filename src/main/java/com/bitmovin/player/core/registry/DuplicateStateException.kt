/*
 * Thrown when a state ID is already registered. The message names the component class and the ID.
 */
package com.bitmovin.player.core.registry

import com.bitmovin.player.core.store.StatefulComponent

internal class DuplicateStateException(state: StatefulComponent, id: String) : RuntimeException(
    "A state for ${state::class.simpleName} with ID $id is already registered.",
)
