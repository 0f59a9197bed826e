/*
 * Sealed set of offline events, each an error, warning or info message. Each has a base timestamp
 * that starts at 0 and stays out of data-class equality.
 */
package com.bitmovin.player.api.event

import com.bitmovin.player.api.deficiency.OfflineErrorCode
import com.bitmovin.player.api.deficiency.OfflineWarningCode

/**
 * Events of the offline content handling.
 */
sealed class OfflineEvent : Event {
    override var timestamp: Long = 0

    data class Error(
        val code: OfflineErrorCode,
        val message: String,
        val data: Any? = null,
    ) : OfflineEvent()

    data class Warning(
        val code: OfflineWarningCode,
        val message: String,
    ) : OfflineEvent()

    data class Info(val message: String) : OfflineEvent()
}
