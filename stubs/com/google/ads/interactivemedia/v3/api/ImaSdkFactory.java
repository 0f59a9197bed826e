// Stand-in for IMA's ImaSdkFactory (com.google.ads.interactivemedia.v3 3.40), whose ads loader runs the ads
// from Google's servers in a WebView, an ad service that can't be had here. It makes StandInAdsLoader and plain
// objects for the settings, requests and containers that the player's IMA code creates through it.
package com.google.ads.interactivemedia.v3.api;

import android.content.Context;
import android.view.ViewGroup;
import com.google.ads.interactivemedia.v3.api.player.VideoAdPlayer;
import java.lang.reflect.Array;
import java.lang.reflect.Proxy;
import java.util.Collections;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.Set;

public class ImaSdkFactory {
    private static final ImaSdkFactory INSTANCE = new ImaSdkFactory();

    public static ImaSdkFactory getInstance() {
        return INSTANCE;
    }

    public ImaSdkSettings createImaSdkSettings() {
        return plain(ImaSdkSettings.class, new HashMap<>());
    }

    public AdsLoader createAdsLoader(Context context, ImaSdkSettings settings, AdDisplayContainer container) {
        return new StandInAdsLoader(settings);
    }

    public static AdDisplayContainer createAdDisplayContainer(ViewGroup container, VideoAdPlayer player) {
        Map<String, Object> values = new HashMap<>();
        values.put("adContainer", container);
        values.put("player", player);
        return plain(AdDisplayContainer.class, values);
    }

    public static AdDisplayContainer createAudioAdDisplayContainer(Context context, VideoAdPlayer player) {
        return createAdDisplayContainer(null, player);
    }

    public AdsRenderingSettings createAdsRenderingSettings() {
        return plain(AdsRenderingSettings.class, new HashMap<>());
    }

    public AdsRequest createAdsRequest() {
        return plain(AdsRequest.class, new HashMap<>());
    }

    public CompanionAdSlot createCompanionAdSlot() {
        return plain(CompanionAdSlot.class, new HashMap<>());
    }

    /**
     * An object of the interface that keeps what its setters are given and returns it from its getters;
     * the other methods do nothing and return zero, false, null or an empty array or collection.
     */
    static <T> T plain(Class<T> type, Map<String, Object> values) {
        Object proxy = Proxy.newProxyInstance(type.getClassLoader(), new Class<?>[] {type}, (self, method, args) -> {
            String name = method.getName();
            Class<?> result = method.getReturnType();
            if (name.equals("toString")) return type.getSimpleName() + values;
            if (name.equals("hashCode")) return System.identityHashCode(self);
            if (name.equals("equals")) return self == args[0];
            if (name.startsWith("set") && args != null && args.length == 1) {
                values.put(Character.toLowerCase(name.charAt(3)) + name.substring(4), args[0]);
                return null;
            }
            String key = name.startsWith("get") ? name.substring(3) : name.startsWith("is") ? name.substring(2) : name;
            Object value = key.isEmpty() ? null : values.get(Character.toLowerCase(key.charAt(0)) + key.substring(1));
            if (value != null) return value;
            if (result == boolean.class) return false;
            if (result == int.class) return 0;
            if (result == long.class) return 0L;
            if (result == float.class) return 0f;
            if (result == double.class) return 0.0;
            if (result.isArray()) return Array.newInstance(result.getComponentType(), 0);
            if (result == List.class) return Collections.emptyList();
            if (result == Set.class) return Collections.emptySet();
            if (result == Map.class) return Collections.emptyMap();
            return null;
        });
        return type.cast(proxy);
    }
}
