package com.bitmovin.vastclient.parser

/**
 * An XML element with its attributes, its text and its child elements.
 */
data class XmlElement(
    val name: String,
    val attributes: Map<String, String>,
    val text: String,
    val children: List<XmlElement>,
)
