/*
 * Plain value types for the ad fields read from the VAST document. Nullable fields stand for
 * optional attributes, and string fields keep the document text unparsed.
 */
package com.bitmovin.vastclient.internal.model

data class AdSystem(val name: String, val version: String?)

data class Pricing(val value: String, val model: String?, val currency: String?)

/**
 * Matched against the adType attribute ignoring case, and other values give no type.
 */
enum class AdType {
    Video,
    Audio,
    Hybrid,
}

data class AdParameters(val value: String, val xmlEncoded: Boolean?)

data class Impression(val url: String, val id: String?)

data class AdVerification(val vendor: String?, val javaScriptResources: List<String>, val verificationParameters: String?)

data class ViewableImpression(
    val id: String?,
    val viewables: List<String>,
    val notViewables: List<String>,
    val viewUndetermineds: List<String>,
)
