/*
 * Marks a DeficiencyCode as an error; the three error enums implement it.
 */
package com.bitmovin.player.api.deficiency

interface ErrorCode : DeficiencyCode
