/*
 * Thrown when VAST XML lacks a required element or attribute.
 */
package com.bitmovin.vastclient.parser

class VastParseException(message: String?) : Exception(message)
