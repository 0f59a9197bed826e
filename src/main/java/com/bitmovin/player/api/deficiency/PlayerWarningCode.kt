/*
 * Player warning codes. Values such as 1000 and 1100 also occur in PlayerErrorCode, so a value
 * identifies a code only together with its enum; the 14xx values all concern advertising.
 */
package com.bitmovin.player.api.deficiency

enum class PlayerWarningCode(override val value: Int) : WarningCode {
    General(1000),
    IncorrectApiUsage(1001),
    DecoderInitializationFallback(1100),
    PlaylistManipulationFailed(1200),
    RemotePlaybackFailed(1300),
    AdvertisingGeneral(1400),
    AdBreakFetchingFailed(1401),
    AdDiscarded(1402),
    ApplyingImaUiElementPreferenceFailed(1403),
    DisablingImaUiFailed(1404),
}
