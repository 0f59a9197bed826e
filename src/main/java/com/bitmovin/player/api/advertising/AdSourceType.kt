/*
 * Names the ad systems an AdSource can use; AdSource.type holds one.
 */
package com.bitmovin.player.api.advertising

enum class AdSourceType {
    Ima,
    Bitmovin,
    Progressive,
}
