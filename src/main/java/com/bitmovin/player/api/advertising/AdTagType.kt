/*
 * The formats an AdTag can declare, with Unknown as a third value.
 */
package com.bitmovin.player.api.advertising

enum class AdTagType {
    Vast,
    Vmap,
    Unknown,
}
