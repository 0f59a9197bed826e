package com.bitmovin.player.api

/**
 * Identifies a device by its device name or by its model name.
 */
sealed class DeviceDescription {
    abstract val name: String

    data class DeviceName(override val name: String) : DeviceDescription()

    data class ModelName(override val name: String) : DeviceDescription()
}
