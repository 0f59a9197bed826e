/*
 * Two choices for the IMA ad UI: disabled, or IMA's own.
 */
package com.bitmovin.player.api.advertising.ima

enum class ImaUiType {
    Disabled,
    Ima,
}
