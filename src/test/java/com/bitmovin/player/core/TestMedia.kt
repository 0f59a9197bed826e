package com.bitmovin.player.core

import android.os.Looper
import com.sun.net.httpserver.HttpServer
import java.net.InetSocketAddress
import java.nio.ByteBuffer
import java.nio.ByteOrder
import java.time.Duration
import org.robolectric.Shadows.shadowOf

/** A WAV file of [samples] samples of 8 kHz mono 8-bit silence (8000 samples last one second). */
internal fun silentWav(samples: Int): ByteArray = ByteBuffer.allocate(44 + samples).order(ByteOrder.LITTLE_ENDIAN).apply {
    put("RIFF".toByteArray()).putInt(36 + samples).put("WAVEfmt ".toByteArray())
    putInt(16).putShort(1).putShort(1).putInt(8000).putInt(8000).putShort(1).putShort(8)
    put("data".toByteArray()).putInt(samples)
    repeat(samples) { put(0x80.toByte()) }
}.array()

/** [frames] ADTS frames (AAC LC, 16 kHz, mono, 64 ms each) with empty payloads: enough to extract, not to decode. */
internal fun adts(frames: Int): ByteArray = ByteArray(frames * 13) { i ->
    intArrayOf(0xFF, 0xF1, 0x60, 0x40, 0x01, 0xBF, 0xFC, 0, 0, 0, 0, 0, 0)[i % 13].toByte()
}

/** Serves [files] (by path) from 127.0.0.1 on a free port; any other path is a 404. */
internal fun serveFiles(files: Map<String, ByteArray>): HttpServer = HttpServer.create(InetSocketAddress("127.0.0.1", 0), 0).apply {
    createContext("/") { exchange ->
        val body = files[exchange.requestURI.path]
        if (body == null) exchange.sendResponseHeaders(404, -1) else {
            exchange.sendResponseHeaders(200, body.size.toLong())
            exchange.responseBody.write(body)
        }
        exchange.close()
    }
    start()
}

/** Runs the main looper 10 ms at a time, giving the player's other threads time too, until [done] or [steps] steps. */
internal fun idleUntil(steps: Int = 3000, done: () -> Boolean) {
    repeat(steps) {
        if (done()) return
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(10))
        Thread.sleep(2)
    }
}
