/*
 * Builds a DrmLicenseStore that is backed by the given file.
 */
package com.bitmovin.player.core.drm

import java.io.File

internal fun fromFile(file: File): DrmLicenseStore = DrmLicenseStore(file)
