/*
 * Pins the exact JSON that JsonConverter.webUi writes for the web UI. Events are encoded
 * polymorphically through the module's Event serializer, configs and single values are encoded
 * directly, and one value is decoded. Events carry a jvmType discriminator, and the asserts
 * compare whole strings, so any change to key order, key names or number formatting fails here.
 * Shared fixtures provide one subtitle track and one video quality with their expected JSON, which
 * is reused inside the event, source-config and value checks.
 */
package com.bitmovin.player.core.internal

import android.graphics.Bitmap
import android.text.Layout
import com.bitmovin.player.api.DeviceDescription
import com.bitmovin.player.api.PlaybackConfig
import com.bitmovin.player.api.PlayerConfig
import com.bitmovin.player.api.TweaksConfig
import com.bitmovin.player.api.advertising.AdItem
import com.bitmovin.player.api.advertising.AdSource
import com.bitmovin.player.api.advertising.AdSourceType
import com.bitmovin.player.api.advertising.AdvertisingConfig
import com.bitmovin.player.api.deficiency.PlayerErrorCode
import com.bitmovin.player.api.event.Event
import com.bitmovin.player.api.event.PlayerEvent
import com.bitmovin.player.api.event.SourceEvent
import com.bitmovin.player.api.media.MediaTrackRole
import com.bitmovin.player.api.media.subtitle.Cue
import com.bitmovin.player.api.media.subtitle.SubtitleTrack
import com.bitmovin.player.api.media.video.quality.VideoQuality
import com.bitmovin.player.api.source.SourceConfig
import com.bitmovin.player.api.source.SourceType
import com.bitmovin.player.api.ui.StyleConfig
import com.bitmovin.player.api.vr.orientation.ViewingDirection
import kotlinx.serialization.decodeFromString
import kotlinx.serialization.encodeToString
import kotlinx.serialization.json.Json
import kotlinx.serialization.json.jsonObject
import kotlinx.serialization.json.jsonPrimitive
import kotlinx.serialization.serializer
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner

@RunWith(RobolectricTestRunner::class)
class JsonConverterTest {
    private val json = JsonConverter.webUi
    private val track = SubtitleTrack(
        "http://127.0.0.1/en.vtt", "text/vtt", "English", "sub1", true, "en", false,
        listOf(MediaTrackRole("urn:mpeg:dash:role:2011", "subtitle")),
    )
    /**
     * Keys come out in the serializer's order, not the constructor's: lang, mimeType and isForced
     * come before url. The role's id shows that null fields are written out rather than dropped.
     */
    private val trackJson = """{"lang":"en","mimeType":"text/vtt","isForced":false,"url":"http://127.0.0.1/en.vtt",""" +
        """"label":"English","id":"sub1","default":true,"roles":[{"schemeIdUri":"urn:mpeg:dash:role:2011","value":"subtitle","id":null}]}"""
    /**
     * The arguments map in order to the JSON keys below, and 25f is written as 25.0.
     */
    private val quality = VideoQuality("v1", "720p", 2_000_000, 1_900_000, 2_100_000, "avc1", 25f, 1280, 720)
    private val qualityJson = """{"id":"v1","label":"720p","bitrate":2000000,"averageBitrate":1900000,"peakBitrate":2100000,""" +
        """"codec":"avc1","frameRate":25.0,"width":1280,"height":720}"""

    // As WebUiManager.sendEventToWeb does it
    private fun send(event: Event) = json.encodeToString(json.serializersModule.serializer<Event>(), event)

    /**
     * Builds a cue from 1 to 2 s. Its text is "Hi" only when there is no image, so image cues
     * carry no text. The anchors and the remaining arguments are fixed; the tests vary line, line
     * type, position and size, and the third test passes -Float.MAX_VALUE for them to leave them
     * unset.
     */
    private fun cue(line: Float, lineType: Cue.LineType, position: Float, size: Float, image: Bitmap? = null) = Cue(
        1.0, 2.0, if (image == null) "Hi" else null, null, image, Layout.Alignment.ALIGN_CENTER, line, lineType,
        Cue.AnchorType.AnchorTypeEnd, position, Cue.AnchorType.AnchorTypeMiddle, size, -Float.MAX_VALUE, false, 0, null,
    )

    @Test
    fun `player and source events are sent to the web UI as the serializers write them`() {
        // The error code is written as its number, 1202, not as its name.
        assertEquals(
            """{"jvmType":"com.bitmovin.player.api.event.PlayerEvent.Error","code":1202,"message":"boom"}""",
            send(PlayerEvent.Error(PlayerErrorCode.DecodingFailed, "boom")),
        )
        assertEquals("""{"jvmType":"com.bitmovin.player.api.event.PlayerEvent.TimeChanged","time":1.5}""", send(PlayerEvent.TimeChanged(1.5)))
        assertEquals("""{"jvmType":"com.bitmovin.player.api.event.PlayerEvent.Ready"}""", send(PlayerEvent.Ready()))
        assertEquals(
            """{"jvmType":"PlayerEvent.CueEnter","start":1.0,"end":2.0,"text":"Hi","vtt":{"vertical":"Unset","line":90.0,""" +
                """"lineAlign":"End","snapToLines":false,"size":80.0,"align":"Center","position":50.0,"positionAlign":"Center"}}""",
            send(PlayerEvent.CueEnter(cue(0.9f, Cue.LineType.LineTypeFraction, 0.5f, 0.8f))),
        )
        // A nested track uses its standalone encoding, so it appears exactly as trackJson.
        assertEquals(
            """{"jvmType":"com.bitmovin.player.api.event.SourceEvent.SubtitleTrackAdded","subtitle":$trackJson}""",
            send(SourceEvent.SubtitleTrackAdded(track)),
        )
        // The missing source quality is written as an explicit null.
        assertEquals(
            """{"jvmType":"com.bitmovin.player.api.event.SourceEvent.VideoDownloadQualityChanged","sourceQuality":null,"targetQuality":$qualityJson}""",
            send(SourceEvent.VideoDownloadQualityChanged(null, quality)),
        )
    }

    @Test
    fun `the web UI getters encode the player config, source config, quality and subtitle, and it reads a viewing direction`() {
        // Sets one field in several sections so that each section's encoding can be checked on its
        // own.
        val config = PlayerConfig(
            key = "k",
            styleConfig = StyleConfig(isHideFirstFrame = true),
            playbackConfig = PlaybackConfig(isMuted = true),
            advertisingConfig = AdvertisingConfig(
                listOf(AdItem(listOf(AdSource(AdSourceType.Ima, "http://127.0.0.1/vast.xml", 5.0, 10.0)), "pre", null)),
            ),
            tweaksConfig = TweaksConfig(devicesThatRequireSurfaceWorkaround = listOf(DeviceDescription.DeviceName("dev"))),
        )
        val encoded = Json.parseToJsonElement(json.encodeToString(config)).jsonObject
        // Top-level keys use the web UI's names in a fixed order, and sections left at their
        // defaults, such as licensing and buffer, are still present.
        assertEquals(
            listOf("key", "style", "playback", "licensing", "advertising", "remotecontrol", "adaptation", "live", "tweaks", "buffer"),
            encoded.keys.toList(),
        )
        assertEquals("true", encoded["style"]!!.jsonObject["hideFirstFrame"]!!.jsonPrimitive.content)
        assertEquals("true", encoded["playback"]!!.jsonObject["muted"]!!.jsonPrimitive.content)
        // The ad schedule becomes a map keyed by the item's index as a string, holding the client
        // name, the offset and the source URL as tag; the source's two numbers do not appear.
        assertEquals(
            """{"schedule":{"0":{"client":"Ima","offset":"pre","tag":"http://127.0.0.1/vast.xml"}},"imaUiElements":null}""",
            encoded["advertising"].toString(),
        )
        // Device descriptions inside the tweaks list carry a jvmType discriminator, as events do.
        assertEquals(
            """[{"jvmType":"com.bitmovin.player.api.DeviceDescription.DeviceName","name":"dev"}]""",
            encoded["tweaks"]!!.jsonObject["devicesThatRequireSurfaceWorkaround"].toString(),
        )

        // Typed as SourceConfig? so that the nullable serializer is used. The URL is written under
        // a key named after the source type, here hls.
        val source: SourceConfig? = SourceConfig("http://127.0.0.1/a.m3u8", SourceType.Hls, title = "T", subtitleTracks = listOf(track))
        val sourceJson = Json.parseToJsonElement(json.encodeToString(source)).jsonObject
        assertEquals("http://127.0.0.1/a.m3u8", sourceJson["hls"]!!.jsonPrimitive.content)
        assertEquals("T", sourceJson["title"]!!.jsonPrimitive.content)
        assertEquals("[$trackJson]", sourceJson["subtitleTracks"].toString())

        // The nullable and list encodings must equal the standalone JSON, the list adding only the
        // brackets.
        assertEquals(qualityJson, json.encodeToString<VideoQuality?>(quality))
        assertEquals("[$qualityJson]", json.encodeToString(listOf(quality)))
        assertEquals(trackJson, json.encodeToString<SubtitleTrack?>(track))

        // The keys pitch, roll and yaw fill the constructor's first, second and third arguments.
        assertEquals(ViewingDirection(1.0, 2.0, 3.0), json.decodeFromString<ViewingDirection?>("""{"pitch":1.0,"roll":2.0,"yaw":3.0}"""))
    }

    @Test
    fun `cue layout falls back to auto and 100 when unset, keeps numbered lines, and carries an image as a PNG data URI`() {
        // With line, position and size unset, line and position come out as "auto" and size as
        // 100.0, not as percentages.
        val unset = json.parseToJsonElement(send(PlayerEvent.CueExit(cue(-Float.MAX_VALUE, Cue.LineType.LineTypeFraction, -Float.MAX_VALUE, -Float.MAX_VALUE))))
            .jsonObject["vtt"]!!.jsonObject
        assertEquals(listOf("auto", "auto", "100.0"), listOf("line", "position", "size").map { unset[it]!!.jsonPrimitive.content })

        // A LineTypeNumber line keeps the number 3.0 instead of becoming a percentage, and it
        // turns snapToLines to true and lineAlign to Start. Position 0.25 still becomes 25.0.
        val numbered = json.parseToJsonElement(send(PlayerEvent.CueExit(cue(3f, Cue.LineType.LineTypeNumber, 0.25f, 0.5f))))
            .jsonObject["vtt"]!!.jsonObject
        assertEquals(listOf("3.0", "Start", "true", "25.0"), listOf("line", "lineAlign", "snapToLines", "position").map { numbered[it]!!.jsonPrimitive.content })

        // A 2x2 bitmap is enough to get an encoded image; only the data URI prefix is checked, not
        // the bytes.
        val image = Bitmap.createBitmap(2, 2, Bitmap.Config.ARGB_8888)
        val withImage = json.parseToJsonElement(send(PlayerEvent.CueEnter(cue(0.5f, Cue.LineType.LineTypeFraction, 0.5f, 0.5f, image)))).jsonObject
        assertTrue(withImage["image"]!!.jsonPrimitive.content.startsWith("data:image/png;base64,"))
        // The text key is absent, not a JSON null, because cue() passes null text whenever an
        // image is given.
        assertEquals(null, withImage["text"])
    }

    @Test
    fun `an event serializer's descriptor describes its elements`() {
        // The descriptor is looked up under the same fully qualified name that is used as jvmType.
        // Source is written with ContextualSerializer, so its serializer comes from the module at
        // runtime.
        val name = "com.bitmovin.player.api.event.PlayerEvent.SourceRemoved"
        assertEquals(
            "$name(source: kotlinx.serialization.ContextualSerializer<Source>, index: kotlin.Int)",
            json.serializersModule.getPolymorphic(Event::class, name)!!.descriptor.toString(),
        )
    }
}
