/*
 * HEAD and POST get codes 3 and 2; every other name falls back to 1, and every other code falls
 * back to GET.
 */
package com.bitmovin.player.core.network;

// Maps HTTP method names to DataSpec method codes and back.
abstract class HttpMethodCodes {

    /**
     * Names must match exactly in upper case, so "post" or "PUT" become 1 and decode back as
     * "GET"; a null name throws NullPointerException.
     */
    public static int encodeMethod(String s) {
        switch(s) {
        case "HEAD":
            return 3;
        case "POST":
            return 2;
        default:
            return 1;
        }
    }

    public static String decodeMethod(int methodCode) {
        String method;
        switch(methodCode) {
        case 2:
            method = "POST";
            break;
        case 3:
            method = "HEAD";
            break;
        default:
            method = "GET";
        }

        return method;
    }
}
