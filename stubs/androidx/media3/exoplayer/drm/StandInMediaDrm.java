// Stand-in for the device's DRM module (android.media.MediaDrm with Widevine, reached through FrameworkMediaDrm), which Robolectric lacks.
package androidx.media3.exoplayer.drm;

import android.os.PersistableBundle;
import androidx.media3.common.C;
import androidx.media3.common.DrmInitData;
import androidx.media3.decoder.CryptoConfig;
import java.nio.charset.StandardCharsets;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.UUID;

/**
 * A DRM module without protection: a key request is the key type and the scheme's init data
 * ("offline:" + data), the licence server's response is kept as the keys, and its lines
 * "name=value" are the key status (e.g. LicenseDurationRemaining=600). Offline licences are kept
 * by key set id across instances, until a release response is given.
 */
public final class StandInMediaDrm implements ExoMediaDrm {
    public static final Provider PROVIDER = uuid -> new StandInMediaDrm(uuid);

    private static final Map<String, byte[]> offlineLicenses = new HashMap<>();
    private static int nextId;

    private final UUID uuid;
    private final Map<String, byte[]> sessionKeys = new HashMap<>();
    private final Map<String, Integer> sessionKeyTypes = new HashMap<>();

    public StandInMediaDrm(UUID uuid) {
        this.uuid = uuid;
    }

    private static String key(byte[] id) {
        return new String(id, StandardCharsets.ISO_8859_1);
    }

    private static synchronized byte[] newId(String prefix) {
        return (prefix + (++nextId)).getBytes(StandardCharsets.ISO_8859_1);
    }

    /**
     * These listeners are dropped in this stub, so no key status, expiry or DRM events reach the
     * player, unlike FrameworkMediaDrm, which registers them with MediaDrm.
     */
    @Override public void setOnEventListener(OnEventListener listener) {}
    @Override public void setOnKeyStatusChangeListener(OnKeyStatusChangeListener listener) {}
    @Override public void setOnExpirationUpdateListener(OnExpirationUpdateListener listener) {}

    @Override
    public byte[] openSession() {
        return newId("session");
    }

    @Override
    public void closeSession(byte[] sessionId) {
        sessionKeys.remove(key(sessionId));
    }

    @Override
    public KeyRequest getKeyRequest(byte[] scope, List<DrmInitData.SchemeData> schemeDatas, int keyType, HashMap<String, String> optionalParameters) {
        String type = keyType == KEY_TYPE_OFFLINE ? "offline" : keyType == KEY_TYPE_RELEASE ? "release" : "streaming";
        byte[] init = schemeDatas == null || schemeDatas.isEmpty() || schemeDatas.get(0).data == null ? scope : schemeDatas.get(0).data;
        byte[] prefix = (type + ":").getBytes(StandardCharsets.ISO_8859_1);
        byte[] data = new byte[prefix.length + init.length];
        System.arraycopy(prefix, 0, data, 0, prefix.length);
        System.arraycopy(init, 0, data, prefix.length, init.length);
        sessionKeyTypes.put(key(scope), keyType);
        int requestType = keyType == KEY_TYPE_RELEASE ? KeyRequest.REQUEST_TYPE_RELEASE : KeyRequest.REQUEST_TYPE_INITIAL;
        return new KeyRequest(data, "", requestType);
    }

    @Override
    public byte[] provideKeyResponse(byte[] scope, byte[] response) {
        Integer keyType = sessionKeyTypes.get(key(scope));
        if (keyType != null && keyType == KEY_TYPE_RELEASE) {
            synchronized (offlineLicenses) {
                offlineLicenses.remove(key(scope));
            }
            return null;
        }
        sessionKeys.put(key(scope), response);
        if (keyType != null && keyType == KEY_TYPE_OFFLINE) {
            byte[] keySetId = newId("keyset");
            synchronized (offlineLicenses) {
                offlineLicenses.put(key(keySetId), response);
            }
            return keySetId;
        }
        return new byte[0];
    }

    /**
     * FrameworkMediaDrm returns the device's provisioning request, but this stub throws, so any
     * provisioning path fails.
     */
    @Override
    public ProvisionRequest getProvisionRequest() {
        throw new UnsupportedOperationException("The stand-in needs no provisioning");
    }

    @Override
    public void provideProvisionResponse(byte[] response) {}

    @Override
    public Map<String, String> queryKeyStatus(byte[] sessionId) {
        Map<String, String> status = new LinkedHashMap<>();
        byte[] keys = sessionKeys.get(key(sessionId));
        if (keys != null) {
            for (String line : new String(keys, StandardCharsets.UTF_8).split("\n")) {
                String[] pair = line.split("=", 2);
                if (pair.length == 2) {
                    status.put(pair[0].trim(), pair[1].trim());
                }
            }
        }
        return status;
    }

    /**
     * This is always false here, whereas FrameworkMediaDrm asks MediaDrm, which can require a
     * secure decoder.
     */
    @Override
    public boolean requiresSecureDecoder(byte[] sessionId, String mimeType) {
        return false;
    }

    @Override public void acquire() {}
    @Override public void release() {}

    @Override
    public void restoreKeys(byte[] sessionId, byte[] keySetId) {
        byte[] keys;
        synchronized (offlineLicenses) {
            keys = offlineLicenses.get(key(keySetId));
        }
        if (keys == null) {
            throw new IllegalStateException("No offline licence for this key set id");
        }
        sessionKeys.put(key(sessionId), keys);
    }

    @Override
    public PersistableBundle getMetrics() {
        return null;
    }

    @Override
    public String getPropertyString(String propertyName) {
        return "";
    }

    @Override
    public byte[] getPropertyByteArray(String propertyName) {
        return new byte[0];
    }

    @Override public void setPropertyString(String propertyName, String value) {}
    @Override public void setPropertyByteArray(String propertyName, byte[] value) {}

    @Override
    public CryptoConfig createCryptoConfig(byte[] sessionId) {
        return new FrameworkCryptoConfig(uuid, sessionId, false);
    }

    @Override
    public int getCryptoType() {
        return C.CRYPTO_TYPE_FRAMEWORK;
    }
}
