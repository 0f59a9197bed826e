/*
 * Turns an XML string into a tree of XmlElement nodes by building a DOM document and converting it
 * recursively, starting from the document's first child. Blank input and any failure inside the
 * DOM parser both surface as VastParseException, so callers only handle that one exception type.
 */
package com.bitmovin.vastclient.parser

import java.io.StringReader
import javax.xml.parsers.DocumentBuilderFactory
import org.w3c.dom.Node
import org.xml.sax.InputSource

class DomXmlParser : VastXmlParser {
    override fun parse(xml: String): XmlElement {
        if (xml.isBlank()) {
            throw VastParseException("Xml document is empty")
        }

        val documentBuilderFactory = DocumentBuilderFactory.newInstance().apply {
            isIgnoringComments = true
            // External entities are not resolved; parsers without these features are left as they are
            runCatching { setFeature("http://xml.org/sax/features/external-general-entities", false) }
            runCatching { setFeature("http://xml.org/sax/features/external-parameter-entities", false) }
        }

        val builder = documentBuilderFactory.newDocumentBuilder()

        val document = runCatching {
            builder.parse(InputSource(StringReader(xml)))
        }.onFailure {
            // The parser's exception is replaced by a VastParseException that keeps only its
            // message, so getOrThrow below is reached only after a successful parse.
            throw VastParseException(it.message)
        }

        // Conversion starts at the first child node of the document rather than at the Document
        // node itself.
        return parseNode(document.getOrThrow().firstChild)
    }

    private fun parseNode(element: Node): XmlElement {
        val attributes = element.getAttributeSet()
        val textValue = element.getText()
        // Child elements are only parsed when the node has no text value
        val childElements = if (textValue == "") {
            // Recursion depth follows the nesting depth of the XML, one call per child element.
            element.getChildElements().map { parseNode(it) }
        } else {
            mutableListOf()
        }

        return XmlElement(element.nodeName, attributes, textValue, childElements)
    }
}
