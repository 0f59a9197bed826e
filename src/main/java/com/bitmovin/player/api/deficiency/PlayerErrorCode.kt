/*
 * Player error codes in the 1000s: 11xx covers licensing, 12xx covers decoding, and 1300 is a
 * timeout.
 */
package com.bitmovin.player.api.deficiency

enum class PlayerErrorCode(override val value: Int) : ErrorCode {
    General(1000),
    LicenseKeyNotFound(1100),
    LicenseAuthenticationFailed(1101),
    DecoderGeneral(1200),
    DecoderInitialization(1201),
    DecodingFailed(1202),
    DecodingUnsupported(1203),
    DecodingExceedsCapabilities(1204),
    Timeout(1300),
}
