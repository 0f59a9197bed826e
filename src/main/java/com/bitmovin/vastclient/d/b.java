/*
 * Turns a string argument into an a instance.
 */
package com.bitmovin.vastclient.d;

public interface b {
    a a(String value);
}
