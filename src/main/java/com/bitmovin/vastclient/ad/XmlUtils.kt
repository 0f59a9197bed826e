/*
 * Walks an XmlElement tree from the top down. parseAd picks the ad kind, and both kinds share
 * parseCommonAdData for the fields read from the <Ad> attributes and from the body element.
 * Lookups go through childNamed, which takes the first match, and childrenNamed, which keeps every
 * match in document order. grandchildrenNamed reaches through an optional container and gives an
 * empty list when the container is absent. Optional elements become null, and numeric attributes
 * that do not parse become null, so the code here throws only from getAttribute, requireChild and
 * parseAd.
 */
package com.bitmovin.vastclient.ad

import com.bitmovin.vastclient.internal.model.Ad
import com.bitmovin.vastclient.internal.model.AdParameters
import com.bitmovin.vastclient.internal.model.AdSystem
import com.bitmovin.vastclient.internal.model.AdType
import com.bitmovin.vastclient.internal.model.AdVerification
import com.bitmovin.vastclient.internal.model.Creative
import com.bitmovin.vastclient.internal.model.Impression
import com.bitmovin.vastclient.internal.model.InLine
import com.bitmovin.vastclient.internal.model.InlineLinear
import com.bitmovin.vastclient.internal.model.MediaFile
import com.bitmovin.vastclient.internal.model.Pricing
import com.bitmovin.vastclient.internal.model.TrackingEvent
import com.bitmovin.vastclient.internal.model.TrackingEventTrigger
import com.bitmovin.vastclient.internal.model.UniversalAdId
import com.bitmovin.vastclient.internal.model.VideoClick
import com.bitmovin.vastclient.internal.model.VideoClicks
import com.bitmovin.vastclient.internal.model.ViewableImpression
import com.bitmovin.vastclient.internal.model.Wrapper
import com.bitmovin.vastclient.internal.model.WrapperCreative
import com.bitmovin.vastclient.internal.model.WrapperLinear
import com.bitmovin.vastclient.parser.VastParseException
import com.bitmovin.vastclient.parser.XmlElement

/**
 * Maps the XML tree of a VAST document to the model. A required element or attribute that is missing
 * throws [VastParseException].
 */
internal object XmlUtils {

    /**
     * Returns the value as written. A missing attribute throws with the element name, for example
     * "<MediaFile> has no attribute type".
     */
    fun getAttribute(element: XmlElement, name: String): String =
        element.attributes[name] ?: throw VastParseException("<${element.name}> has no attribute $name")

    /**
     * Looks at direct children only, not deeper descendants, and keeps document order.
     */
    fun childrenNamed(element: XmlElement, name: String): List<XmlElement> =
        element.children.filter { it.name == name }

    /**
     * An <Ad> that holds both <InLine> and <Wrapper> is parsed as InLine, because that child is
     * looked up first.
     */
    fun parseAd(ad: XmlElement): Ad {
        childNamed(ad, "InLine")?.let { return parseInLine(ad, it) }
        childNamed(ad, "Wrapper")?.let { return parseWrapper(ad, it) }
        throw VastParseException("<Ad> has neither <InLine> nor <Wrapper>")
    }

    /**
     * Returns the first direct child with that name, so later duplicates are ignored.
     */
    private fun childNamed(element: XmlElement, name: String): XmlElement? =
        element.children.firstOrNull { it.name == name }

    /**
     * Used for elements the model cannot do without, such as AdSystem and VASTAdTagURI. A missing
     * one throws, for example "<Wrapper> has no <VASTAdTagURI>".
     */
    private fun requireChild(element: XmlElement, name: String): XmlElement =
        childNamed(element, name) ?: throw VastParseException("<${element.name}> has no <$name>")

    /**
     * For <Creatives><Creative/><Creative/></Creatives>, called with Creatives and Creative, this
     * gives both Creative elements. Only the first container is read, and a missing container
     * gives an empty list.
     */
    private fun grandchildrenNamed(element: XmlElement, name: String, childName: String): List<XmlElement> =
        childNamed(element, name)?.let { childrenNamed(it, childName) }.orEmpty()

    private fun parseInLine(ad: XmlElement, inLine: XmlElement): InLine {
        // The same creative elements feed both the model creatives and the AdParameters lookup in
        // parseCommonAdData.
        val creatives = grandchildrenNamed(inLine, "Creatives", "Creative")
        // In each creative, adId falls back to the AdID spelling, and a sequence that is not an
        // integer, such as "first", becomes null rather than failing.
        return InLine(
            commonAdData = parseCommonAdData(ad, inLine, creatives),
            adTitle = childNamed(inLine, "AdTitle")?.text,
            description = childNamed(inLine, "Description")?.text,
            advertiser = childNamed(inLine, "Advertiser")?.text,
            creatives = creatives.map { creative ->
                Creative(
                    id = creative.attributes["id"],
                    adId = creative.attributes["adId"] ?: creative.attributes["AdID"],
                    sequence = creative.attributes["sequence"]?.toIntOrNull(),
                    universalAdId = childNamed(creative, "UniversalAdId")?.let {
                        // A missing idRegistry becomes the empty string, because UniversalAdId
                        // needs a non-null registry.
                        UniversalAdId(it.attributes["idRegistry"].orEmpty(), it.text)
                    },
                    linear = childNamed(creative, "Linear")?.let(::parseInlineLinear),
                )
            },
        )
    }

    private fun parseWrapper(ad: XmlElement, wrapper: XmlElement): Wrapper {
        val creatives = grandchildrenNamed(wrapper, "Creatives", "Creative")
        // VASTAdTagURI is required. A wrapper creative keeps only the tracking events and video
        // clicks of its Linear, and its media files are not read.
        return Wrapper(
            commonAdData = parseCommonAdData(ad, wrapper, creatives),
            vastAdTagUri = requireChild(wrapper, "VASTAdTagURI").text,
            creatives = creatives.map { creative ->
                WrapperCreative(
                    childNamed(creative, "Linear")?.let {
                        // A creative without <Linear> still becomes WrapperCreative(null), so the
                        // list keeps one entry per <Creative>.
                        WrapperLinear(parseTrackingEvents(it), parseVideoClicks(it))
                    },
                )
            },
        )
    }

    /**
     * The id, conditionalAd, sequence and adType attributes come from ad, and the child elements
     * come from body, which is the InLine or Wrapper element. conditionalAd="yes" gives false,
     * because toBoolean accepts only "true" in any case. adType matches ignoring case, so "video"
     * gives Video and an unknown value gives null.
     */
    private fun parseCommonAdData(ad: XmlElement, body: XmlElement, creatives: List<XmlElement>) = CommonAdData(
        id = ad.attributes["id"],
        conditionalAd = ad.attributes["conditionalAd"]?.toBoolean(),
        sequence = ad.attributes["sequence"]?.toIntOrNull(),
        adSystem = requireChild(body, "AdSystem").let { AdSystem(it.text, it.attributes["version"]) },
        errors = childrenNamed(body, "Error").map { it.text },
        pricing = childNamed(body, "Pricing")?.let {
            // The price text is kept as a string, so "12.50" stays unparsed, and model and
            // currency may be null.
            Pricing(it.text, it.attributes["model"], it.attributes["currency"])
        },
        impressions = childrenNamed(body, "Impression").map { Impression(it.text, it.attributes["id"]) },
        adType = ad.attributes["adType"]?.let { type -> AdType.entries.firstOrNull { it.name.equals(type, true) } },
        viewableImpression = childNamed(body, "ViewableImpression")?.let { impression ->
            ViewableImpression(
                id = impression.attributes["id"],
                viewables = childrenNamed(impression, "Viewable").map { it.text },
                notViewables = childrenNamed(impression, "NotViewable").map { it.text },
                viewUndetermineds = childrenNamed(impression, "ViewUndetermined").map { it.text },
            )
        },
        adVerifications = grandchildrenNamed(body, "AdVerifications", "Verification").map { verification ->
            AdVerification(
                vendor = verification.attributes["vendor"],
                javaScriptResources = childrenNamed(verification, "JavaScriptResource").map { it.text },
                verificationParameters = childNamed(verification, "VerificationParameters")?.text,
            )
        },
        // AdParameters stand in the linear creative
        adParameters = creatives.firstNotNullOfOrNull { creative ->
            childNamed(creative, "Linear")?.let { childNamed(it, "AdParameters") }
        }?.let { AdParameters(it.text, it.attributes["xmlEncoded"]?.toBoolean()) },
    )

    /**
     * Duration and the lowercase skipoffset attribute are copied as text, without parsing their
     * time format.
     */
    private fun parseInlineLinear(linear: XmlElement) = InlineLinear(
        duration = childNamed(linear, "Duration")?.text,
        skipOffset = linear.attributes["skipoffset"],
        mediaFiles = grandchildrenNamed(linear, "MediaFiles", "MediaFile").map {
            // A missing delivery or type becomes an empty string. Width, height and bitrates that
            // are absent or not integers become null, for example width="1280px" gives null.
            MediaFile(
                url = it.text,
                delivery = it.attributes["delivery"].orEmpty(),
                type = it.attributes["type"].orEmpty(),
                width = it.attributes["width"]?.toIntOrNull(),
                height = it.attributes["height"]?.toIntOrNull(),
                bitrate = it.attributes["bitrate"]?.toIntOrNull(),
                minBitrate = it.attributes["minBitrate"]?.toIntOrNull(),
                maxBitrate = it.attributes["maxBitrate"]?.toIntOrNull(),
            )
        },
        trackingEvents = parseTrackingEvents(linear),
        videoClicks = parseVideoClicks(linear),
    )

    // Tracking events of an unknown kind are left out
    private fun parseTrackingEvents(linear: XmlElement): List<TrackingEvent> =
        grandchildrenNamed(linear, "TrackingEvents", "Tracking").mapNotNull { tracking ->
            TrackingEventTrigger.entries.firstOrNull { it.xmlName == tracking.attributes["event"] }
                ?.let { TrackingEvent(it, tracking.text, tracking.attributes["offset"]) }
        }

    /**
     * Returns null when there is no <VideoClicks>. An empty <VideoClicks> instead gives a null
     * clickThrough and empty lists.
     */
    private fun parseVideoClicks(linear: XmlElement): VideoClicks? =
        childNamed(linear, "VideoClicks")?.let { clicks ->
            VideoClicks(
                clickThrough = childNamed(clicks, "ClickThrough")?.let(::parseVideoClick),
                clickTrackings = childrenNamed(clicks, "ClickTracking").map(::parseVideoClick),
                customClicks = childrenNamed(clicks, "CustomClick").map(::parseVideoClick),
            )
        }

    /**
     * The URL is the element's trimmed text, and the id attribute is optional.
     */
    private fun parseVideoClick(click: XmlElement) = VideoClick(click.text, click.attributes["id"])
}
