package com.bitmovin.vastclient.internal.deficiency

/**
 * Why fetching or parsing a VAST tag gave no ads, with the [VastError] it stands for.
 */
sealed class Error {
    abstract val vastError: VastError

    data class ParseError(val message: String) : Error() {
        override val vastError get() = VastError.XmlParsingError
    }

    // The VAST URI was unavailable
    data class NetworkError(val message: String, val code: Int) : Error() {
        override val vastError get() = VastError.WrapperErrorTimeout
    }

    data class NoAd(override val vastError: VastError) : Error()
}
