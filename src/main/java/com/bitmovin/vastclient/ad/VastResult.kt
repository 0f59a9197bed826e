/*
 * One resolved VAST chain: either an inline ad with the wrappers leading to it, or the error plus
 * the wrapper where resolution stopped.
 */
package com.bitmovin.vastclient.ad

import com.bitmovin.vastclient.internal.deficiency.VastError
import com.bitmovin.vastclient.internal.model.InLine
import com.bitmovin.vastclient.internal.model.Wrapper

sealed interface VastResult {
    data class Success(val ad: InLine, val wrappers: List<Wrapper>) : VastResult
    data class Failure(val error: VastError, val wrapper: Wrapper, val wrappers: List<Wrapper>) : VastResult
}
