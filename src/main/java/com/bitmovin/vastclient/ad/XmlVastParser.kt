/*
 * Parses VAST XML into a VastDocument from the root's version, Error texts and Ad elements, and
 * turns any thrown exception into an Err result.
 */
package com.bitmovin.vastclient.ad

import com.bitmovin.vastclient.internal.deficiency.Error
import com.bitmovin.vastclient.internal.util.Err
import com.bitmovin.vastclient.internal.util.Ok
import com.bitmovin.vastclient.internal.util.Result
import com.bitmovin.vastclient.parser.VastXmlParser

class XmlVastParser(private val xmlParser: VastXmlParser) : VastParser {

    /**
     * Defaults to a parser from the VastXmlParser factory.
     */
    constructor() : this(VastXmlParser.factory.create())

    override suspend fun parse(xml: String): Result<VastDocument, Error> =
        runCatching {
            val root = xmlParser.parse(xml)
            VastDocument(
                version = XmlUtils.getAttribute(root, "version").toDouble(),
                errors = XmlUtils.childrenNamed(root, "Error").map { it.text },
                ads = XmlUtils.childrenNamed(root, "Ad").map { XmlUtils.parseAd(it) },
            )
        }.fold(
            onSuccess = { Ok(it) },
            onFailure = { Err(Error.ParseError(it.message ?: "Unknown error")) },
        )
}
