/*
 * Sends tracking URLs with optional macro values. trackError sends one URL with a single ErrorCode
 * macro built from the VastError.
 */
package com.bitmovin.vastclient.internal

import com.bitmovin.vastclient.internal.deficiency.VastError
import com.bitmovin.vastclient.internal.macros.Macro

/**
 * Sends VAST tracking pixels, expanding their macros.
 */
interface VastTracker {
    suspend fun trackEvent(url: String, macros: Set<Macro> = emptySet())
}

/**
 * For example, WrapperLimitReached sends ErrorCode(302).
 */
suspend fun VastTracker.trackError(url: String, vastError: VastError) =
    trackEvent(url, setOf(Macro.ErrorCode(vastError.errorCode)))
