package com.bitmovin.player.core.storage

import com.bitmovin.player.api.deficiency.OfflineWarningCode
import com.bitmovin.player.api.deficiency.SourceWarningCode

/**
 * Receives the info messages of an offline licence update.
 */
fun interface InfoCallback {
    fun onInfo(message: String)
}

/**
 * Receives the warnings of offline content.
 */
fun interface OfflineWarningCallback {
    fun onOfflineWarning(code: OfflineWarningCode, message: String)
}

/**
 * The offline warning under which a source warning of offline content is reported.
 */
internal fun SourceWarningCode.toOfflineWarningCode(): OfflineWarningCode = when (this) {
    SourceWarningCode.DrmSecurityLevelEnforcementFailed -> OfflineWarningCode.DrmGeneral
    else -> OfflineWarningCode.General
}
