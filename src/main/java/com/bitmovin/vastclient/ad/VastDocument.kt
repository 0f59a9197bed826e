package com.bitmovin.vastclient.ad

import com.bitmovin.vastclient.internal.model.Ad

/**
 * A parsed `<VAST>` document: its version, its `<Error>` URLs and its ads.
 */
data class VastDocument(val version: Double, val errors: List<String>, val ads: List<Ad>)
