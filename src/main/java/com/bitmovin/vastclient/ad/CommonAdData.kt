/*
 * Bundles an ad's id, sequence, ad system, pricing, impressions, verifications and parameters into
 * one immutable value with structural equality and copy.
 */
package com.bitmovin.vastclient.ad

import com.bitmovin.vastclient.internal.model.AdParameters
import com.bitmovin.vastclient.internal.model.AdSystem
import com.bitmovin.vastclient.internal.model.AdType
import com.bitmovin.vastclient.internal.model.AdVerification
import com.bitmovin.vastclient.internal.model.Impression
import com.bitmovin.vastclient.internal.model.Pricing
import com.bitmovin.vastclient.internal.model.ViewableImpression

/**
 * Only adSystem and the three lists are non-null; the other fields are null when absent.
 */
data class CommonAdData(
    val id: String?,
    val conditionalAd: Boolean?,
    val sequence: Int?,
    val adSystem: AdSystem,
    val errors: List<String>,
    val pricing: Pricing?,
    val impressions: List<Impression>,
    val adType: AdType?,
    val viewableImpression: ViewableImpression?,
    val adVerifications: List<AdVerification>,
    val adParameters: AdParameters?,
)
