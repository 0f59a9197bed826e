/*
 * Acquires, renews and releases offline Widevine licenses and reads how long a license has left.
 * Each operation builds a new OfflineLicenseHelper through createLicenseHelper, which wires a
 * DefaultDrmSessionManager to the HTTP callback from createDrmCallback. That callback adds the
 * configured headers and optional request and response transforms. Errors from the helper are
 * rethrown unchecked through sneakyThrow, except in releaseLicense, which declares
 * DrmSessionException.
 */
package com.bitmovin.player.core.drm4;

import android.util.Pair;

import androidx.media3.common.C;
import androidx.media3.common.DrmInitData;
import androidx.media3.common.Format;
import androidx.media3.datasource.DefaultHttpDataSource;
import androidx.media3.exoplayer.drm.DefaultDrmSessionManager;
import androidx.media3.exoplayer.drm.DrmSession;
import androidx.media3.exoplayer.drm.DrmSessionEventListener;
import androidx.media3.exoplayer.drm.ExoMediaDrm;
import androidx.media3.exoplayer.drm.FrameworkMediaDrm;
import androidx.media3.exoplayer.drm.HttpMediaDrmCallback;
import androidx.media3.exoplayer.drm.OfflineLicenseHelper;
import com.bitmovin.player.api.deficiency.SourceWarningCode;
import com.bitmovin.player.api.drm.DrmConfig;
import com.bitmovin.player.api.drm.PrepareLicenseCallback;
import com.bitmovin.player.api.drm.PrepareMessageCallback;
import com.bitmovin.player.api.drm.WidevineConfig;
import com.bitmovin.player.api.network.HttpRequestType;
import com.bitmovin.player.api.network.NetworkConfig;
import com.bitmovin.player.core.drm2.DrmLicenseCallback;
import com.bitmovin.player.core.network.MetricsHttpDataSourceFactory;
import com.bitmovin.player.core.network.RequestDataSourceFactory;
import com.bitmovin.player.core.network.TrackingHttpDataSource;
import com.bitmovin.player.core.storage.WarningCallback;

import java.util.Map;

public abstract class DrmLicenses {
    // The device's DRM module; a host without one sets its own.
    public static ExoMediaDrm.Provider mediaDrmProvider = FrameworkMediaDrm.DEFAULT_PROVIDER;

    public static String releaseErrorMessage = "Releasing the DRM license failed. Please check if the DRM server is properly configured to support releasing acquired licenses";

    /**
     * Returns null when format is null, has no drmInitData, or carries no Widevine scheme data.
     * Only otherwise is a license downloaded, through a helper built from drmConfig, with str as
     * the HTTP user agent.
     */
    public static final byte[] acquireLicense(Format format, DrmConfig drmConfig, String str, WarningCallback warningCallback) {
        try {
            byte[] bytes;
            if (format != null) {
                DrmInitData drmInitData = format.drmInitData;
                if (drmInitData != null) {
                    // The scheme data serves only as a presence check; downloadLicense receives
                    // the whole format, not this entry.
                    DrmInitData.SchemeData findWidevineSchemeData = findWidevineSchemeData(drmInitData);
                    bytes = findWidevineSchemeData != null ? createLicenseHelper(drmConfig, str, warningCallback).downloadLicense(format) : null;
                    return bytes;
                }
            }
            bytes = null;
            return bytes;
        } catch (Throwable throwable) {
            // sneakyThrow always throws; the throw keyword in front lets this path end without a
            // return value.
            throw sneakyThrow(throwable);
        }
    }

    public static final byte[] renewLicense(byte[] bArr, DrmConfig drmConfig, String str, WarningCallback warningCallback) {
        try {
            // Each call builds a new helper from drmConfig, so bArr must be a key set id from an
            // earlier acquisition. The renewed key set id is returned.
            return createLicenseHelper(drmConfig, str, warningCallback).renewLicense(bArr);
        } catch (Throwable throwable) {
            throw sneakyThrow(throwable);
        }
    }

    public static final void releaseLicense(byte[] bArr, DrmConfig drmConfig, String str, WarningCallback warningCallback) throws DrmSession.DrmSessionException {
        // There is no catch here, so a DrmSessionException reaches the caller as declared.
        createLicenseHelper(drmConfig, str, warningCallback).releaseLicense(bArr);
    }

    /**
     * Scans the entries in order and returns the first that matches the Widevine UUID, or null
     * when none does. For example, with entries [other, Widevine] the scan stops at index 1.
     */
    private static final DrmInitData.SchemeData findWidevineSchemeData(DrmInitData drmInitData) {
        Object obj;
        int i = 0;
        DrmInitData.SchemeData schemeData = null;
        while (true) {
            if (i < drmInitData.schemeDataCount) {
                obj = drmInitData.get(i);
                if (((DrmInitData.SchemeData) obj).matches(C.WIDEVINE_UUID)) {
                    break;
                }
                i++;
            } else {
                obj = null;
                break;
            }
        }
        if (obj != null) {
            schemeData = (DrmInitData.SchemeData) obj;
        }
        return schemeData;
    }

    private static final OfflineLicenseHelper createLicenseHelper(DrmConfig drmConfig, String str, WarningCallback warningCallback) {
        // The session manager uses drmConfig's UUID with the MediaDrm provider; the
        // callback gets null for both its close listener and its network config.
        return new OfflineLicenseHelper(new DefaultDrmSessionManager.Builder().setUuidAndExoMediaDrmProvider(drmConfig.getUuid(), mediaDrmProvider).build(createDrmCallback(drmConfig, str, (TrackingHttpDataSource.CloseListener) null, (NetworkConfig) null, warningCallback)), new DrmSessionEventListener.EventDispatcher());
    }

    public static final DrmLicenseCallback createDrmCallback(DrmConfig drmConfig, String str, TrackingHttpDataSource.CloseListener closeListener, NetworkConfig networkConfig, WarningCallback warningCallback) {
        // Requests pass through layered factories: the default HTTP source with str as user agent,
        // wrapped for metrics under the Widevine license request type, then wrapped again with
        // networkConfig and warningCallback.
        final DrmLicenseCallback drmLicenseCallback = new DrmLicenseCallback(drmConfig.getLicenseUrl(), new RequestDataSourceFactory(HttpRequestType.DrmLicenseWidevine, new MetricsHttpDataSourceFactory(HttpRequestType.DrmLicenseWidevine, new DefaultHttpDataSource.Factory().setUserAgent(str), closeListener), networkConfig, warningCallback));
        if (drmConfig.getHttpHeaders() != null) {
            for (Map.Entry<String, String> entry : drmConfig.getHttpHeaders().entrySet()) {
                // An entry with a null key or value is skipped with a general source warning
                // instead of failing, one warning per such entry.
                if (entry.getKey() == null || entry.getValue() == null) {
                    warningCallback.report(SourceWarningCode.General, "One DRM http header is null and will be skipped.");
                } else {
                    drmLicenseCallback.setKeyRequestProperty(entry.getKey(), entry.getValue());
                }
            }
        }
        // Only a WidevineConfig can supply transforms; other DrmConfig types never get a listener.
        if (drmConfig instanceof WidevineConfig) {
            PrepareLicenseCallback prepareLicenseCallback = ((WidevineConfig) drmConfig).getPrepareLicenseCallback();
            final PrepareMessageCallback prepareMessageCallback = ((WidevineConfig) drmConfig).getPrepareMessageCallback();
            // A listener is installed when at least one callback is set, and the side without one
            // passes its bytes through unchanged. For example, with only prepareLicenseCallback
            // set, requests go out as given and only responses are rewritten.
            if (prepareLicenseCallback != null || prepareMessageCallback != null) {
                drmLicenseCallback.setListener(new DrmLicenseCallback.LicenseTransformer() {

                    @Override
                    public byte[] transformRequest(byte[] msg) {
                        return prepareMessageCallback != null ? prepareMessageCallback.prepareMessage(msg) : msg;
                    }

                    @Override
                    public byte[] transformResponse(byte[] body) {
                        return prepareLicenseCallback != null ? prepareLicenseCallback.prepareLicense(body) : body;
                    }
                });
            }
        }
        return drmLicenseCallback;
    }

    public static final Pair<Long, Long> getLicenseDurationRemainingSec(byte[] bArr, String str, String str2) {
        try {
            // Unlike the other operations, this builds a Widevine helper straight from str as the
            // license URL and str2 as user agent, with no drmConfig headers or transforms; the
            // Pair comes directly from the helper.
            return new OfflineLicenseHelper(new DefaultDrmSessionManager.Builder().setUuidAndExoMediaDrmProvider(C.WIDEVINE_UUID, mediaDrmProvider).build(new HttpMediaDrmCallback(str, new DefaultHttpDataSource.Factory().setUserAgent(str2))), new DrmSessionEventListener.EventDispatcher()).getLicenseDurationRemainingSec(bArr);
        } catch (Throwable throwable) {
            throw sneakyThrow(throwable);
        }
    }

    // Rethrows any throwable, checked or not, without declaring it.
    @SuppressWarnings("unchecked")
    private static <T extends Throwable> RuntimeException sneakyThrow(Throwable thrown) throws T {
        // The cast to T is erased at runtime, so the original throwable propagates as it is while
        // callers need not declare it.
        throw (T) thrown;
    }
}
