package com.bitmovin.player.api.event.data

/**
 * A period of a multi-period source.
 */
data class PeriodData(val id: String?)
