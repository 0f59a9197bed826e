/*
 * Groups connection states in pairs: Connected counts together with Connecting for one check, and
 * with Disconnecting for the other.
 */
package com.bitmovin.player.core.connection

val ConnectionState.isConnectedOrConnecting
    get() = this == ConnectionState.Connected || this == ConnectionState.Connecting

val ConnectionState.isConnectedOrDisconnecting
    get() = this == ConnectionState.Connected || this == ConnectionState.Disconnecting
