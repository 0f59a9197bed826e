/*
 * Three resume states, None, Paused and Resumed, with no behaviour attached.
 */
package com.bitmovin.player.core.offline2;

enum ResumeState {
    None,
    Paused,
    Resumed
}
