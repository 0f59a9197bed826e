/*
 * Offline error codes: 3000 is the general code, the 31xx values cover download and storage, and
 * the 32xx values cover DRM.
 */
package com.bitmovin.player.api.deficiency

enum class OfflineErrorCode(override val value: Int) : ErrorCode {
    General(3000),
    DownloadFailed(3100),
    InsufficientStorage(3101),
    FileAccessDenied(3102),
    FolderLocked(3103),
    DeadLock(3104),
    NoOptionsAvailable(3105),
    DrmGeneral(3200),
    DrmUnsupported(3201),
}
