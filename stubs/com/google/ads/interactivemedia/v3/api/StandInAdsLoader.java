// Stand-in for IMA's AdsLoader, which loads the ads in Google's WebView-hosted SDK. It fetches the request's
// ad tag URL itself: a VAST answer with an <Ad> gives a StandInAdsManager, anything else an ad error.
package com.google.ads.interactivemedia.v3.api;

import android.os.Handler;
import android.os.Looper;
import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.nio.charset.StandardCharsets;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.concurrent.CopyOnWriteArrayList;

/**
 * Ignores isNewArchitectureEnabled, and only onCreate and the component name reach the delegate,
 * unlike Expo's wrapper.
 */
public class StandInAdsLoader implements AdsLoader {
    private final ImaSdkSettings settings;
    private final List<AdsLoadedListener> loadedListeners = new CopyOnWriteArrayList<>();
    private final List<AdErrorEvent.AdErrorListener> errorListeners = new CopyOnWriteArrayList<>();
    private final Handler mainHandler = new Handler(Looper.getMainLooper());

    StandInAdsLoader(ImaSdkSettings settings) {
        this.settings = settings;
    }

    @Override
    public void requestAds(AdsRequest request) {
        new Thread(() -> {
            String vast = fetch(request.getAdTagUrl(), 5000);
            Map<String, Object> values = new HashMap<>();
            values.put("userRequestContext", request.getUserRequestContext());
            if (vast != null && vast.contains("<Ad")) {
                values.put("adsManager", new StandInAdsManager());
                AdsManagerLoadedEvent event = ImaSdkFactory.plain(AdsManagerLoadedEvent.class, values);
                mainHandler.post(() -> loadedListeners.forEach(it -> it.onAdsManagerLoaded(event)));
            } else {
                // Every failure, including a timeout or an HTTP error, is reported here as
                // VAST_EMPTY_RESPONSE, where IMA uses other codes for those.
                values.put("error", new AdError(AdError.AdErrorType.LOAD, AdError.AdErrorCode.VAST_EMPTY_RESPONSE, "No ads in " + request.getAdTagUrl()));
                AdErrorEvent event = ImaSdkFactory.plain(AdErrorEvent.class, values);
                mainHandler.post(() -> errorListeners.forEach(it -> it.onAdError(event)));
            }
        }).start();
    }

    private static String fetch(String url, int timeoutMillis) {
        try {
            HttpURLConnection connection = (HttpURLConnection) new URL(url).openConnection();
            connection.setConnectTimeout(timeoutMillis);
            connection.setReadTimeout(timeoutMillis);
            if (connection.getResponseCode() / 100 != 2) return null;
            try (InputStream stream = connection.getInputStream()) {
                return new String(stream.readAllBytes(), StandardCharsets.UTF_8);
            }
        } catch (Exception e) {
            return null;
        }
    }

    /**
     * Does nothing, while in IMA this tells the SDK the content has ended so that post-roll ads
     * can play.
     */
    @Override
    public void contentComplete() {
    }

    @Override
    public ImaSdkSettings getSettings() {
        return settings;
    }

    @Override
    public String requestStream(StreamRequest request) {
        // Returns null and loads no stream, where IMA returns the id of the stream request.
        return null;
    }

    @Override
    public void addAdsLoadedListener(AdsLoadedListener listener) {
        loadedListeners.add(listener);
    }

    @Override
    public void removeAdsLoadedListener(AdsLoadedListener listener) {
        loadedListeners.remove(listener);
    }

    @Override
    public void addAdErrorListener(AdErrorEvent.AdErrorListener listener) {
        errorListeners.add(listener);
    }

    @Override
    public void removeAdErrorListener(AdErrorEvent.AdErrorListener listener) {
        errorListeners.remove(listener);
    }

    @Override
    public void release() {
        loadedListeners.clear();
        errorListeners.clear();
    }
}
