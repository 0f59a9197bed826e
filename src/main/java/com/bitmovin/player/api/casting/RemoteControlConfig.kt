package com.bitmovin.player.api.casting

/**
 * Casting settings. Only [receiverStylesheetUrl] and [customReceiverConfig] are sent to the receiver.
 */
data class RemoteControlConfig(
    val receiverStylesheetUrl: String? = null,
    val customReceiverConfig: Map<String, String> = emptyMap(),
    val isCastEnabled: Boolean = true,
    val sendManifestRequestsWithCredentials: Boolean = false,
    val sendSegmentRequestsWithCredentials: Boolean = false,
    val sendDrmLicenseRequestsWithCredentials: Boolean = false,
    val onConfigureMediaInfo: ConfigureMediaInfoCallback? = null,
)
