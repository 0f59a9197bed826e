/*
 * Lists the actions that PlayerStore.dispatch accepts. Volume can be set, muted and unmuted
 * separately for the local and remote sides. Other actions set buffer levels, startup and restart
 * thresholds, the background flag and the remote connection, and Reset marks the store destroyed.
 * The class is sealed, so dispatch's when must cover every subtype.
 */
package com.bitmovin.player.core.store

import com.bitmovin.player.core.connection.ConnectionState

internal sealed class PlayerAction2 : PlayerAction() {
    data class SetLocalVolume(val volume: Int) : PlayerAction2()
    data class SetRemoteVolume(val volume: Int) : PlayerAction2()
    object MuteLocalVolume : PlayerAction2()
    object MuteRemoteVolume : PlayerAction2()
    object UnmuteLocalVolume : PlayerAction2()
    object UnmuteRemoteVolume : PlayerAction2()
    data class SetForwardTargetBufferLevel(val level: Double) : PlayerAction2()
    data class SetBackwardTargetBufferLevel(val level: Double) : PlayerAction2()
    data class SetStartupThreshold(val threshold: Double) : PlayerAction2()
    data class SetRestartThreshold(val threshold: Double) : PlayerAction2()
    data class SetAppInBackground(val isAppInBackground: Boolean) : PlayerAction2()
    data class SetRemoteConnection(val remoteConnection: ConnectionState) : PlayerAction2()
    object Reset : PlayerAction2()
}
