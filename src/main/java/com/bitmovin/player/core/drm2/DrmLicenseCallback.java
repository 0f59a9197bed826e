/*
 * HTTP license callback that lets an optional LicenseTransformer rewrite the key request bytes
 * before the wrapped HTTP callback sends them and rewrite the response bytes afterwards. It also hands the
 * request data to a PreprocessingHttpDataSource before the request goes out. The listener may be
 * replaced at any time, and null turns both transforms off.
 */
package com.bitmovin.player.core.drm2;

import androidx.media3.datasource.DataSource;
import androidx.media3.datasource.HttpDataSource;
import androidx.media3.exoplayer.drm.ExoMediaDrm;
import androidx.media3.exoplayer.drm.HttpMediaDrmCallback;
import androidx.media3.exoplayer.drm.MediaDrmCallback;
import androidx.media3.exoplayer.drm.MediaDrmCallbackException;
import com.bitmovin.player.core.network.PreprocessingHttpDataSource;

import java.util.Arrays;
import java.util.UUID;

public class DrmLicenseCallback implements MediaDrmCallback {

  public interface LicenseTransformer {
    public byte[] transformRequest(byte[] request);

    public byte[] transformResponse(byte[] response);
  }

  private LicenseTransformer listener;

  // HttpMediaDrmCallback is final: the request goes through one, whose data sources are handed to
  // preprocessDataSource with the key request data.
  private final HttpMediaDrmCallback delegate;
  private byte[] requestData;

  public DrmLicenseCallback(String defaultUrl, HttpDataSource.Factory dataSourceFactory) {
    delegate = new HttpMediaDrmCallback(defaultUrl, () -> {
      DataSource dataSource = dataSourceFactory.createDataSource();
      preprocessDataSource(dataSource, requestData);
      return dataSource;
    });
  }

  public void setKeyRequestProperty(String name, String value) {
    delegate.setKeyRequestProperty(name, value);
  }

  @Override
  public byte[] executeProvisionRequest(UUID uuid, ExoMediaDrm.ProvisionRequest request)
    throws MediaDrmCallbackException {
    return delegate.executeProvisionRequest(uuid, request);
  }

  protected void preprocessDataSource(DataSource dataSource, byte[] requestData) {
    // Other data source types receive no request data.
    if (dataSource instanceof PreprocessingHttpDataSource) {
      ((PreprocessingHttpDataSource) dataSource).setDrmInitData(requestData);
    }
  }

  @Override
  public byte[] executeKeyRequest(UUID uuid, ExoMediaDrm.KeyRequest request)
    throws MediaDrmCallbackException {
    if (listener != null) {
      byte[] original = request.getData();
      byte[] transformed = listener.transformRequest(original);
      // The KeyRequest is rebuilt only when the bytes actually differ, keeping the original server
      // URL and request type.
      if (!Arrays.equals(transformed, original)) {
        request = new ExoMediaDrm.KeyRequest(transformed,
          request.getLicenseServerUrl(), request.getRequestType());
      }
    }
    // Now call the HTTP callback's executeKeyRequest to perform this request
    requestData = request.getData();
    byte[] response = delegate.executeKeyRequest(uuid, request);
    // This runs only when the parent call returns normally; a MediaDrmCallbackException propagates
    // without reaching the transformer.
    if (listener != null) {
      response = listener.transformResponse(response);
    }

    return response;
  }

  public void setListener(LicenseTransformer listener) {
    this.listener = listener;
  }
}
