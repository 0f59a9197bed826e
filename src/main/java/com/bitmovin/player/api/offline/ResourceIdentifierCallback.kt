package com.bitmovin.player.api.offline

/**
 * Gives downloaded resources stable identifiers, so cached content is found again.
 */
interface ResourceIdentifierCallback
