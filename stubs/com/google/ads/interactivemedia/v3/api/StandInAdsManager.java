// Stand-in for IMA's AdsManager, which plays the loaded ads in Google's WebView-hosted SDK. It has one linear
// ad of 10 s and no cue points (a single VAST break); start() runs through the ad's events on the main thread,
// after start() returns, as the SDK does.
package com.google.ads.interactivemedia.v3.api;

import android.os.Handler;
import android.os.Looper;
import com.google.ads.interactivemedia.v3.api.player.VideoProgressUpdate;
import java.util.Collections;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.concurrent.CopyOnWriteArrayList;

public class StandInAdsManager implements AdsManager {
    private final List<AdEvent.AdEventListener> eventListeners = new CopyOnWriteArrayList<>();
    private final List<AdErrorEvent.AdErrorListener> errorListeners = new CopyOnWriteArrayList<>();
    private final Ad ad;

    StandInAdsManager() {
        Map<String, Object> values = new HashMap<>();
        values.put("adId", "stand-in-ad");
        values.put("title", "Stand-in ad");
        values.put("linear", true);
        values.put("duration", 10.0);
        values.put("skipTimeOffset", -1.0);
        ad = ImaSdkFactory.plain(Ad.class, values);
    }

    private final Handler mainHandler = new Handler(Looper.getMainLooper());

    private void fire(AdEvent.AdEventType... types) {
        mainHandler.post(() -> fireNow(types));
    }

    private void fireNow(AdEvent.AdEventType... types) {
        for (AdEvent.AdEventType type : types) {
            Map<String, Object> values = new HashMap<>();
            values.put("type", type);
            values.put("ad", ad);
            AdEvent event = ImaSdkFactory.plain(AdEvent.class, values);
            eventListeners.forEach(it -> it.onAdEvent(event));
        }
    }

    @Override
    public void start() {
        // All nine events are posted in one main-thread message and arrive back to back, so the ad
        // takes no playback time despite its reported 10 s duration.
        fire(AdEvent.AdEventType.CONTENT_PAUSE_REQUESTED, AdEvent.AdEventType.LOADED, AdEvent.AdEventType.STARTED,
            AdEvent.AdEventType.FIRST_QUARTILE, AdEvent.AdEventType.MIDPOINT, AdEvent.AdEventType.THIRD_QUARTILE,
            AdEvent.AdEventType.COMPLETED, AdEvent.AdEventType.CONTENT_RESUME_REQUESTED, AdEvent.AdEventType.ALL_ADS_COMPLETED);
    }

    @Override
    public void skip() {
        fire(AdEvent.AdEventType.SKIPPED, AdEvent.AdEventType.CONTENT_RESUME_REQUESTED);
    }

    @Override
    public List<Float> getAdCuePoints() {
        return Collections.emptyList();
    }

    @Override
    public void pause() {
        fire(AdEvent.AdEventType.PAUSED);
    }

    @Override
    public void resume() {
        fire(AdEvent.AdEventType.RESUMED);
    }

    @Override
    public void discardAdBreak() {
    }

    @Override
    public void clicked() {
        fire(AdEvent.AdEventType.CLICKED);
    }

    /**
     * Both init overloads do nothing, while in IMA init starts loading the ad and LOADED follows
     * it; here LOADED comes only from start().
     */
    @Override
    public void init() {
    }

    @Override
    public void init(AdsRenderingSettings settings) {
    }

    @Override
    public void destroy() {
        eventListeners.clear();
        errorListeners.clear();
    }

    @Override
    public Ad getCurrentAd() {
        return ad;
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
    public void addAdEventListener(AdEvent.AdEventListener listener) {
        eventListeners.add(listener);
    }

    @Override
    public void removeAdEventListener(AdEvent.AdEventListener listener) {
        eventListeners.remove(listener);
    }

    @Override
    public AdProgressInfo getAdProgressInfo() {
        return null;
    }

    @Override
    public void focus() {
    }

    @Override
    public VideoProgressUpdate getAdProgress() {
        // Always not ready, unlike IMA, which reports the ad's real progress while it plays.
        return VideoProgressUpdate.VIDEO_TIME_NOT_READY;
    }
}
