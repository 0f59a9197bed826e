package com.bitmovin.vastclient.internal

import com.bitmovin.vastclient.internal.model.InLine
import com.bitmovin.vastclient.internal.model.Wrapper

/**
 * A playable ad with the wrappers that led to it, outermost first.
 */
data class AdBundle(val ad: InLine, val wrappers: List<Wrapper>)
