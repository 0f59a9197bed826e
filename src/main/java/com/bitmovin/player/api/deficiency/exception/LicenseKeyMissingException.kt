/*
 * Exception with no message or cause, for a missing license key.
 */
package com.bitmovin.player.api.deficiency.exception

class LicenseKeyMissingException : Exception()
