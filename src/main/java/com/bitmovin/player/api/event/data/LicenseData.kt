package com.bitmovin.player.api.event.data

/**
 * Data of a validated license.
 */
class LicenseData
