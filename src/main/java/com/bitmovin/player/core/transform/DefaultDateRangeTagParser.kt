/*
 * Validates one date-range tag line and builds a metadata entry from its attributes, returning the
 * first rule it breaks as an error message. Checks run in a fixed order, so a tag breaking several
 * rules reports only the earliest one.
 */
package com.bitmovin.player.core.transform

import androidx.media3.common.util.Util
import com.bitmovin.player.api.metadata.daterange.DateRangeMetadata
import com.bitmovin.player.core.hls.HlsManifestParser
import com.bitmovin.player.core.util.toSeconds

// Parses a single EXT-X-DATERANGE tag and validates its attributes.
internal class DefaultDateRangeTagParser(
    private val hlsManifestParser: HlsManifestParser
) : DateRangeTagParser {

    override fun parse(data: String): TagParseResult {
        val prefix = "#EXT-X-DATERANGE:"
        // removePrefix leaves the text unchanged when the prefix is missing, so a bare attribute
        // list parses the same way.
        val attrs = hlsManifestParser.parseAttributes(data.removePrefix(prefix))

        val id = attrs["ID"] ?: return TagParseResult.TagParseError("Missing required attribute \"ID\".")

        val startDateString = attrs["START-DATE"] ?: return TagParseResult.TagParseError(
            "Missing required attribute \"START-DATE\"."
        )
        // Any exception from date parsing becomes null and then an error; start and end dates are
        // kept in seconds.
        val startDate = runCatching { Util.parseXsDateTime(startDateString).toSeconds() }.getOrNull()
            ?: return TagParseResult.TagParseError(
                "Invalid \"START-DATE\": $startDateString."
            )

        val endDateString = attrs["END-DATE"]
        val endDate = endDateString?.let {
            // The return inside let exits parse, so an unreadable END-DATE fails the tag while a
            // missing one just leaves endDate null.
            runCatching { Util.parseXsDateTime(endDateString).toSeconds() }.getOrNull()
                ?: return TagParseResult.TagParseError(
                    "Invalid \"END-DATE\": $endDateString."
                )
        }
        // Equal dates are allowed and give a zero-length range.
        if (endDate != null && endDate < startDate) {
            return TagParseResult.TagParseError("\"END-DATE\" must be greater or equal to \"START-DATE\".")
        }

        // Presence alone sets the flag; the attribute's value is never read.
        val endOnNext = attrs.containsKey("END-ON-NEXT")
        val classLabel = attrs["CLASS"]
        if (endOnNext && classLabel == null) {
            return TagParseResult.TagParseError("\"END-ON-NEXT\" attribute without \"CLASS\" attribute.")
        }

        // A DURATION that does not parse as a number is treated as absent rather than rejected;
        // PLANNED-DURATION below works the same way.
        val duration = attrs["DURATION"]?.toDoubleOrNull()
        // Only a readable DURATION counts here, so END-ON-NEXT together with an unreadable
        // DURATION passes.
        if (endOnNext && (duration != null || endDate != null)) {
            return TagParseResult.TagParseError(
                """A tag with an "END-ON-NEXT" attribute MUST NOT contain "DURATION" or
 "END-DATE" attributes."""
            )
        }

        if (duration != null && duration < 0) {
            return TagParseResult.TagParseError("\"DURATION\" must not be negative.")
        }

        val plannedDuration = attrs["PLANNED-DURATION"]?.toDoubleOrNull()
        if (plannedDuration != null && plannedDuration < 0) {
            return TagParseResult.TagParseError("\"PLANNED-DURATION\" must not be negative.")
        }

        // Client attributes keep their X- prefix and raw string values.
        val userAttributes = attrs
            .filterKeys { key -> key.startsWith("X-") }

        // The stored duration comes from DateRangeDurationCalculator, given the readable DURATION,
        // the start date and the optional end date.
        return TagParseResult.TagParseSuccess(
            DateRangeMetadata(
                id,
                classLabel,
                startDate,
                DateRangeDurationCalculator.calculate(duration, startDate, endDate),
                plannedDuration,
                endOnNext,
                userAttributes
            )
        )
    }
}
