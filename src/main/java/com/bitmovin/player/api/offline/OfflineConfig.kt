package com.bitmovin.player.api.offline

/**
 * Configuration of the offline download service.
 */
class OfflineConfig
