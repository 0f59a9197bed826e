/*
 * Returns its Boolean argument unchanged from a suspending call.
 */
package com.bitmovin.player.core.source2

internal class BooleanPassThrough {
    suspend fun invokeBoolean(value: Boolean): Boolean = value
}
