package com.bitmovin.player.core.source2;

import java.net.URL;
import java.util.Map;

import kotlin.collections.MapsKt;
import kotlin.coroutines.Continuation;

public interface HttpService {
    Object post(URL url, ContentFormat contentFormat, Map<String, String> map, String body, Long timeoutMillis, Continuation<? super String> continuation);

    abstract class Companion {
        // Bit 4 of the mask marks map as omitted, bit 16 marks timeoutMillis as omitted
        public static Object post$default(HttpService httpService, URL url, ContentFormat contentFormat, Map map, String body, Long timeoutMillis, Continuation continuation, int defaultMask, Object marker) {
            if (marker != null) {
                throw new UnsupportedOperationException("Super calls with default arguments not supported in this target, function: post");
            }
            return httpService.post(url, contentFormat, (defaultMask & 4) != 0 ? MapsKt.emptyMap() : map, body, (defaultMask & 16) != 0 ? Long.valueOf(30000L) : timeoutMillis, continuation);
        }
    }
}
