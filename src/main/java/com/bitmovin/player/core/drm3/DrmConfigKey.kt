package com.bitmovin.player.core.drm3

import androidx.media3.common.DrmInitData
import com.bitmovin.player.api.drm.DrmConfig
import java.util.UUID

/**
 * The key under which sessions of [drmConfig] are shared: its DRM system, license server and headers.
 */
internal fun keyOf(drmConfig: DrmConfig): Any = Triple(drmConfig.uuid, drmConfig.licenseUrl, drmConfig.httpHeaders?.toMap())

/**
 * The scheme data of this init data that belong to the DRM system [uuid], or null when there are none.
 */
internal fun DrmInitData.find(uuid: UUID): List<DrmInitData.SchemeData>? =
    (0 until schemeDataCount).map { get(it) }.filter { it.matches(uuid) }.ifEmpty { null }
