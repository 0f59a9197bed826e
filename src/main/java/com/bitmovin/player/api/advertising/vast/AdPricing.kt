package com.bitmovin.player.api.advertising.vast

/**
 * Pricing of an ad.
 */
class AdPricing
