package com.bitmovin.player.core.timeshift

/**
 * What the timeline tells about the window of a source.
 */
internal sealed class WindowInformation
