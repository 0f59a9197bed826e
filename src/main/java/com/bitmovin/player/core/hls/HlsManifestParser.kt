package com.bitmovin.player.core.hls

/**
 * Reads the attribute lists of HLS tags that media3 leaves unparsed.
 */
internal class HlsManifestParser {
    /**
     * Splits `KEY=VALUE,KEY="QUOTED,VALUE"` into its pairs, without the quotes of quoted values.
     */
    fun parseAttributes(attributeList: String): Map<String, String> =
        ATTRIBUTE_REGEX.findAll(attributeList).associate { match ->
            match.groupValues[1] to match.groupValues[2].removeSurrounding("\"")
        }

    private companion object {
        val ATTRIBUTE_REGEX = Regex("([A-Z0-9-]+)=(\"[^\"]*\"|[^,]*)")
    }
}
