package com.bitmovin.vastclient.internal.macros

import java.text.DateFormat
import java.text.SimpleDateFormat
import java.util.Locale
import java.util.TimeZone

/**
 * Class representation of a macro, that can be used to replace occurrences of `[MACRO]` in a VAST document.
 * New instances of macros can be created via [create()].
 * Default macros are available and can be directly instantiated.
 */
abstract class Macro private constructor(val name: String, val values: List<String>, val contexts: List<MacroContext>) {
    private class GenericMacro(name: String, values: List<String>, contexts: List<MacroContext>) : Macro(name, values, contexts)

    class AdServingId(value: String) : Macro("ADSERVINGID", listOf(value), listOf(MacroContext.TrackingPixel))
    class CacheBusting(value: Int) : Macro("CACHEBUSTING", listOf(value.toString()), listOf(MacroContext.TrackingPixel, MacroContext.VastRequestUrl)) {
        init {
            require(value in 10_000_000..99_999_999)
        }
    }
    class ErrorCode(value: Int) : Macro("ERRORCODE", listOf(value.toString()), listOf(MacroContext.TrackingPixel))
    class GdprConsent(value: String) : Macro("GDPRCONSENT", listOf(value), listOf(MacroContext.TrackingPixel, MacroContext.VastRequestUrl))
    class LimitAdTracking(value: Boolean) : Macro("LIMITADTRACKING", if (value) listOf("1") else listOf("0"), listOf(MacroContext.TrackingPixel, MacroContext.VastRequestUrl))
    class OmidPartner(value: String) : Macro("OMIDPARTNER", listOf(value), listOf(MacroContext.TrackingPixel, MacroContext.VastRequestUrl))
    class Reason(value: Int) : Macro("REASON", listOf(value.toString()), listOf(MacroContext.TrackingPixel))
    class Timestamp(
        value: Long = System.currentTimeMillis(),
        formatter: DateFormat = DATE_FORMAT,
    ) : Macro("TIMESTAMP", listOf(synchronized(formatter) { formatter.format(value) }), listOf(MacroContext.TrackingPixel, MacroContext.VastRequestUrl))

    class VerificationVendors(value: List<String>) : Macro("VERIFICATIONVENDORS", value, listOf(MacroContext.VastRequestUrl))

    companion object {
        /**
         * Creates a [Macro] instance with information on for which contexts which values should be used.
         *
         * @param name the Macro name
         * @param values the values that have priority over others when used in the same contexts
         * @param contexts the contexts that the values should be preferred
         */
        @JvmStatic
        fun create(name: String, values: List<String>, contexts: List<MacroContext>): Macro {
            return GenericMacro(name, values, contexts)
        }

        private val DATE_FORMAT = SimpleDateFormat("yyyy-MM-dd'T'HH:mm:ss.SSSZ", Locale.US).apply {
            timeZone = TimeZone.getTimeZone("UTC")
        }
    }
}
