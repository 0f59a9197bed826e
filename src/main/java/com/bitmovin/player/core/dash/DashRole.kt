/*
 * Each constant carries in value the literal role string, lowercase and hyphenated, while constant
 * names are its camel-case form.
 */
package com.bitmovin.player.core.dash

/**
 * The values of the DASH role scheme "urn:mpeg:dash:role:2011".
 */
internal enum class DashRole(val value: String) {
    Main("main"),
    Alternate("alternate"),
    Supplementary("supplementary"),
    Commentary("commentary"),
    Dub("dub"),
    Emergency("emergency"),
    Caption("caption"),
    Subtitle("subtitle"),
    Sign("sign"),
    Description("description"),
    /**
     * The value keeps the hyphens, so it differs from the constant name by more than case.
     */
    ForcedSubtitle("forced-subtitle"),
    EnhancedAudioIntelligibility("enhanced-audio-intelligibility"),
}
