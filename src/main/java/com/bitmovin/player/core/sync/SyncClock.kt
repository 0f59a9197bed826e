/*
 * Sends one SNTP client packet over UDP and, from the server's three timestamps in the reply and
 * the local elapsed-time clock, estimates the server's time at the moment the reply arrived. Both
 * fields change only when a request succeeds. The server time at a later moment follows as time
 * plus elapsedRealtime minus timeReference.
 */
package com.bitmovin.player.core.sync

import android.os.SystemClock
import java.net.DatagramPacket
import java.net.DatagramSocket
import java.net.InetAddress

/**
 * A clock set by an SNTP server (RFC 4330): after a successful [requestTime], [getTime] is the server's
 * wall-clock time (ms) at the device's [getTimeReference] ([SystemClock.elapsedRealtime], ms); both are 0
 * before.
 */
internal class SyncClock {
    @Volatile
    private var time = 0L

    @Volatile
    private var timeReference = 0L

    fun getTime(): Long = time

    fun getTimeReference(): Long = timeReference

    /**
     * Asks the NTP server [host] for its time; false when it doesn't answer within [timeoutMs] or answers
     * with an unusable packet.
     */
    fun requestTime(host: String, timeoutMs: Int): Boolean = try {
        DatagramSocket().use { socket ->
            socket.soTimeout = timeoutMs
            val buffer = ByteArray(PACKET_SIZE)
            // First byte: version 3 in bits 3 to 5 and mode 3 (client) in the low bits, so (3 shl
            // 3) or 3 = 27.
            buffer[0] = (NTP_VERSION shl 3 or MODE_CLIENT).toByte()
            val requestTime = System.currentTimeMillis()
            val requestTicks = SystemClock.elapsedRealtime()
            // The local send time goes in the transmit field, which an SNTP server echoes back as
            // the originate timestamp that the offset formula reads.
            writeTimestamp(buffer, TRANSMIT_OFFSET, requestTime)
            socket.send(DatagramPacket(buffer, buffer.size, InetAddress.getByName(host), NTP_PORT))
            val response = DatagramPacket(buffer, buffer.size)
            // The reply overwrites the request in the same buffer; a timeout or socket error
            // throws and ends in false.
            socket.receive(response)
            val responseTicks = SystemClock.elapsedRealtime()
            // The arrival time is derived from the monotonic clock, not from a second
            // currentTimeMillis call, so a wall-clock change during the request does not skew it.
            val responseTime = requestTime + (responseTicks - requestTicks)

            val mode = buffer[0].toInt() and 0x7
            val stratum = buffer[1].toInt() and 0xff
            val transmitTime = readTimestamp(buffer, TRANSMIT_OFFSET)
            // Rejects replies that are not in server mode (4), have stratum 0 (kiss-o'-death) or
            // carry no transmit time.
            if (mode != MODE_SERVER || stratum == 0 || transmitTime == 0L) {
                false
            } else {
                val originateTime = readTimestamp(buffer, ORIGINATE_OFFSET)
                val receiveTime = readTimestamp(buffer, RECEIVE_OFFSET)
                // Offset ((T2 - T1) + (T3 - T4)) / 2: with T1 = 1000, T2 = 1600, T3 = 1610 and T4
                // = 1020 it is (600 + 590) / 2 = 595 ms, so time = 1615.
                val clockOffset = ((receiveTime - originateTime) + (transmitTime - responseTime)) / 2
                time = responseTime + clockOffset
                timeReference = responseTicks
                true
            }
        }
    } catch (e: Exception) {
        false
    }

    private fun readTimestamp(buffer: ByteArray, offset: Int): Long {
        val seconds = readUnsignedInt(buffer, offset)
        val fraction = readUnsignedInt(buffer, offset + 4)
        // An all-zero timestamp means unset and stays 0 instead of turning into a negative time
        // before 1970.
        if (seconds == 0L && fraction == 0L) return 0L
        // Seconds since 1900 become ms since 1970, and the 32-bit fraction scales to ms:
        // 0x80000000 gives 500.
        return (seconds - SECONDS_1900_TO_1970) * 1000 + fraction * 1000 / 0x100000000L
    }

    private fun readUnsignedInt(buffer: ByteArray, offset: Int): Long =
        (0 until 4).fold(0L) { value, i -> value shl 8 or (buffer[offset + i].toLong() and 0xff) }

    private fun writeTimestamp(buffer: ByteArray, offset: Int, timeMs: Long) {
        val seconds = timeMs / 1000 + SECONDS_1900_TO_1970
        // The ms remainder becomes a 32-bit fraction (500 ms gives 0x80000000); the loop writes
        // seconds and fraction as big-endian words, and toByte keeps the low 8 bits of each shift.
        val fraction = timeMs % 1000 * 0x100000000L / 1000
        for (i in 0 until 4) {
            buffer[offset + i] = (seconds shr (24 - 8 * i)).toByte()
            buffer[offset + 4 + i] = (fraction shr (24 - 8 * i)).toByte()
        }
    }

    private companion object {
        const val PACKET_SIZE = 48
        const val NTP_PORT = 123
        const val NTP_VERSION = 3
        const val MODE_CLIENT = 3
        const val MODE_SERVER = 4
        const val ORIGINATE_OFFSET = 24
        const val RECEIVE_OFFSET = 32
        const val TRANSMIT_OFFSET = 40
        const val SECONDS_1900_TO_1970 = 2_208_988_800L
    }
}
