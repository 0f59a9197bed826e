package com.bitmovin.vastclient.parser

import org.w3c.dom.Node

internal fun Node.getAttributeSet(): Map<String, String> =
    (0 until (attributes?.length ?: 0)).associate { attributes.item(it).let { a -> a.nodeName to a.nodeValue } }

// The trimmed text and CDATA of the node itself, without that of its child elements
internal fun Node.getText(): String =
    childNodes.let { nodes -> (0 until nodes.length).map(nodes::item) }
        .filter { it.nodeType == Node.TEXT_NODE || it.nodeType == Node.CDATA_SECTION_NODE }
        .joinToString("") { it.nodeValue }
        .trim()

internal fun Node.getChildElements(): List<Node> =
    childNodes.let { nodes -> (0 until nodes.length).map(nodes::item) }
        .filter { it.nodeType == Node.ELEMENT_NODE }
