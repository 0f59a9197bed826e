/*
 * Offline warnings; DrmGeneral shares 3100 with OfflineErrorCode.DownloadFailed, so compare the
 * enum type as well.
 */
package com.bitmovin.player.api.deficiency

enum class OfflineWarningCode(override val value: Int) : WarningCode {
    General(3000),
    DrmGeneral(3100),
    DrmLicenseReleaseFailed(3101),
}
