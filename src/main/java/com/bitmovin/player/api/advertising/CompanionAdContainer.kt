package com.bitmovin.player.api.advertising

import android.view.ViewGroup

/**
 * A view that companion ads of the given size are shown in.
 */
data class CompanionAdContainer(
    val container: ViewGroup,
    val width: Int,
    val height: Int,
)
