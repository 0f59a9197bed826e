package com.bitmovin.player.api

/**
 * Licensing settings; [delay] is written and read as "delay".
 */
data class LicensingConfig(
    val delay: Int = 0,
)
