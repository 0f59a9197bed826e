package com.bitmovin.player.api.advertising.ima

/**
 * UI elements of IMA ads.
 */
enum class ImaUiElement
