/*
 * Wraps android.os.Trace so callers can mark trace sections and counters; the async-section and
 * counter calls do nothing below API 29. beginSection and endSection must be paired on the same
 * thread.
 */
package com.bitmovin.media3.common.util;

import android.os.Trace;
import androidx.media3.common.util.Util;

public final class TraceUtil {
    private TraceUtil() {
    }

    public static void beginSection(String sectionName) {
        Trace.beginSection(sectionName);
    }

    public static void endSection() {
        Trace.endSection();
    }

    /**
     * Matched to endAsyncSection by name and cookie, so overlapping sections need distinct
     * cookies.
     */
    public static void beginAsyncSection(String sectionName, int cookie) {
        if (Util.SDK_INT >= 29) {
            Api29.beginAsyncSection(sectionName, cookie);
        }
    }

    public static void endAsyncSection(String sectionName, int cookie) {
        if (Util.SDK_INT >= 29) {
            Api29.endAsyncSection(sectionName, cookie);
        }
    }

    public static void setCounter(String counterName, long value) {
        if (Util.SDK_INT >= 29) {
            Api29.setCounter(counterName, value);
        }
    }

    /**
     * Returns false below API 29 without touching Trace, because && short-circuits.
     */
    public static boolean isEnabled() {
        return Util.SDK_INT >= 29 && Api29.isEnabled();
    }

    /**
     * Each API-29-only Trace call sits here and is reached only after an SDK_INT >= 29 check.
     */
    private static final class Api29 {
        public static void beginAsyncSection(String sectionName, int cookie) {
            Trace.beginAsyncSection(sectionName, cookie);
        }

        public static void endAsyncSection(String sectionName, int cookie) {
            Trace.endAsyncSection(sectionName, cookie);
        }

        public static void setCounter(String counterName, long value) {
            Trace.setCounter(counterName, value);
        }

        public static boolean isEnabled() {
            return Trace.isEnabled();
        }
    }
}
