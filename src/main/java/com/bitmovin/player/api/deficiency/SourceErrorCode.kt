/*
 * Source errors in the 2000s: 21xx covers I/O and connections, and 22xx covers DRM.
 */
package com.bitmovin.player.api.deficiency

enum class SourceErrorCode(override val value: Int) : ErrorCode {
    General(2000),
    Io(2100),
    ConnectionFailed(2101),
    ConnectionTimeout(2102),
    HttpStatusCode(2103),
    ClearTextConnection(2104),
    DrmGeneral(2200),
    DrmUnsupported(2201),
    DrmRequestFailed(2202),
    DrmKeyExpired(2203),
}
