/*
 * Treats 2xx codes as success and reads a stream to text, closing it.
 */
package com.bitmovin.vastclient.network

import java.io.InputStream

internal val Int.isSuccess get() = this in 200..299

internal fun InputStream.readStream(): String = bufferedReader().use { it.readText() }
