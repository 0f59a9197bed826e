package com.bitmovin.player.api.drm

import androidx.media3.common.C

/**
 * ClearKey DRM with the keys given in [entries].
 */
class ClearKeyConfig(vararg val entries: ClearKeyConfigEntry) : DrmConfig(C.CLEARKEY_UUID, null)
