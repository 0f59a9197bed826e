package com.bitmovin.vastclient.parser

/**
 * Parses an XML document into a tree of [XmlElement]s.
 */
interface VastXmlParser {
    fun parse(xml: String): XmlElement

    class Factory internal constructor() {
        fun create(): VastXmlParser = DomXmlParser()
    }

    companion object {
        val factory = Factory()
    }
}
