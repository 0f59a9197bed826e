/*
 * Checks at runtime whether Flutter classes are present by trying to load them by name, through
 * one shared detector instance.
 */
package com.bitmovin.player.core.flutter;

import kotlin.Result;
import kotlin.ResultKt;

public final class FlutterDetector {

    public static final FlutterDetector instance;

    static {
        instance = new FlutterDetector();
    }

    private FlutterDetector() {
    }

    // True when the Bitmovin Flutter plugin class can be loaded.
    public final boolean hasPlayerPlugin() {
        String str = "com.bitmovin.player.flutter.PlayerPlugin";

        Object result;
        try {
            Result.Companion companion = Result.Companion;
            // The single-argument Class.forName also initializes the class, and any throwable,
            // including a missing-class error, becomes a failed Result instead of propagating.
            result = Result.constructor_impl(Class.forName(str));
        } catch (Throwable th) {
            Result.Companion companion2 = Result.Companion;
            result = Result.constructor_impl(ResultKt.createFailure(th));
        }
        // Only success counts here; the loaded Class itself is thrown away.
        return Result.isSuccess_impl(result);
    }

    // True when the Flutter embedding view class can be loaded.
    public final boolean hasFlutterView() {
        // Same probe as hasPlayerPlugin, aimed at the embedding view class.
        String str = "io.flutter.embedding.android.FlutterView";

        Object result;
        try {
            Result.Companion companion = Result.Companion;
            result = Result.constructor_impl(Class.forName(str));
        } catch (Throwable th) {
            Result.Companion companion2 = Result.Companion;
            result = Result.constructor_impl(ResultKt.createFailure(th));
        }
        return Result.isSuccess_impl(result);
    }
}
