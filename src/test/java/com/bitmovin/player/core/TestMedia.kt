package com.bitmovin.player.core

import java.nio.ByteBuffer
import java.nio.ByteOrder

/** A WAV file of [samples] samples of 8 kHz mono 8-bit silence (8000 samples last one second). */
internal fun silentWav(samples: Int): ByteArray = ByteBuffer.allocate(44 + samples).order(ByteOrder.LITTLE_ENDIAN).apply {
    put("RIFF".toByteArray()).putInt(36 + samples).put("WAVEfmt ".toByteArray())
    putInt(16).putShort(1).putShort(1).putInt(8000).putInt(8000).putShort(1).putShort(8)
    put("data".toByteArray()).putInt(samples)
    repeat(samples) { put(0x80.toByte()) }
}.array()
