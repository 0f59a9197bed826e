/*
 * HTTP license callback that lets an optional LicenseTransformer rewrite the key request bytes
 * before the parent class sends them and rewrite the response bytes afterwards. It also hands the
 * request data to a PreprocessingHttpDataSource before the request goes out. The listener may be
 * replaced at any time, and null turns both transforms off.
 */
package com.bitmovin.player.core.drm2;

import androidx.media3.datasource.DataSource;
import androidx.media3.datasource.HttpDataSource;
import androidx.media3.exoplayer.drm.ExoMediaDrm;
import androidx.media3.exoplayer.drm.HttpMediaDrmCallback;
import androidx.media3.exoplayer.drm.MediaDrmCallbackException;
import com.bitmovin.player.core.network.PreprocessingHttpDataSource;

import java.util.Arrays;
import java.util.UUID;

public class DrmLicenseCallback extends HttpMediaDrmCallback {

  public interface LicenseTransformer {
    public byte[] transformRequest(byte[] request);

    public byte[] transformResponse(byte[] response);
  }

  private LicenseTransformer listener;

  public DrmLicenseCallback(String defaultUrl, HttpDataSource.Factory dataSourceFactory) {
    super(defaultUrl, dataSourceFactory);
  }

  @Override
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
      // URL, request type and init data.
      if (!Arrays.equals(transformed, original)) {
        request = new ExoMediaDrm.KeyRequest(transformed,
          request.getLicenseServerUrl(), request.getRequestType(), request.getInitData());
      }
    }
    // Now call the super class executeKeyRequest to perform this request
    byte[] response = super.executeKeyRequest(uuid, request);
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
