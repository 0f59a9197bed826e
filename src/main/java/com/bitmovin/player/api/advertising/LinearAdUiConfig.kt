/*
 * Holds one flag: whether a linear ad requests its own UI.
 */
package com.bitmovin.player.api.advertising

data class LinearAdUiConfig(val requestsUi: Boolean)
