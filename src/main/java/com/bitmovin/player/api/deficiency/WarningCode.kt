/*
 * Marker interface grouping warning codes under DeficiencyCode; declares no members.
 */
package com.bitmovin.player.api.deficiency

interface WarningCode : DeficiencyCode
