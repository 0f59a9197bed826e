/*
 * Checks at runtime whether Flutter classes are present by trying to load them by name, through
 * one shared detector instance.
 */
package com.bitmovin.player.core.flutter;

public final class FlutterDetector {

    public static final FlutterDetector instance;

    static {
        instance = new FlutterDetector();
    }

    private FlutterDetector() {
    }

    // True when the Bitmovin Flutter plugin class can be loaded.
    public final boolean hasPlayerPlugin() {
        try {
            // The single-argument Class.forName also initializes the class, and any throwable,
            // including a missing-class error, counts as not found instead of propagating.
            Class.forName("com.bitmovin.player.flutter.PlayerPlugin");
            // Only success counts here; the loaded Class itself is thrown away.
            return true;
        } catch (Throwable th) {
            return false;
        }
    }

    // True when the Flutter embedding view class can be loaded.
    public final boolean hasFlutterView() {
        // Same probe as hasPlayerPlugin, aimed at the embedding view class.
        try {
            Class.forName("io.flutter.embedding.android.FlutterView");
            return true;
        } catch (Throwable th) {
            return false;
        }
    }
}
