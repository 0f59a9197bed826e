package com.bitmovin.player.core.connection

fun ConnectionState.isConnectedOrConnecting() =
    this == ConnectionState.Connected || this == ConnectionState.Connecting

fun ConnectionState.isConnectedOrDisconnecting() =
    this == ConnectionState.Connected || this == ConnectionState.Disconnecting
