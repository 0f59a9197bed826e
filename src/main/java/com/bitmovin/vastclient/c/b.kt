/*
 * Implements a by passing the value to URLEncoder with UTF-8, so spaces become plus signs.
 */
package com.bitmovin.vastclient.c

import java.net.URLEncoder

// URL-encodes macro values
class b : e {
    override fun a(value: String): String = URLEncoder.encode(value, "UTF-8")
}
