// Stand-in for React Native's ReactNativeHost: makes the native modules of its packages once, in one context.
package com.facebook.react;

import android.app.Application;
import com.facebook.react.bridge.NativeModule;
import com.facebook.react.bridge.ReactApplicationContext;
import java.util.ArrayList;
import java.util.List;

public abstract class ReactNativeHost {
  private final Application mApplication;
  private List<NativeModule> mNativeModules;

  protected ReactNativeHost(Application application) {
    mApplication = application;
  }

  protected abstract List<ReactPackage> getPackages();

  /**
   * Unlike React Native's host, this stub builds the modules itself on the first call, without a
   * JS bridge.
   */
  public synchronized List<NativeModule> getNativeModules() {
    if (mNativeModules == null) {
      ReactApplicationContext context = new ReactApplicationContext(mApplication);
      mNativeModules = new ArrayList<>();
      for (ReactPackage reactPackage : getPackages()) {
        mNativeModules.addAll(reactPackage.createNativeModules(context));
      }
    }
    return mNativeModules;
  }
}
