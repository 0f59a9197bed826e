// Stand-in for React Native's ReactActivityDelegate: makes the native modules of the application's packages
// and shows an empty root view where React Native would render the JS app.
package com.facebook.react;

import android.app.Activity;
import android.os.Bundle;
import android.widget.FrameLayout;

public class ReactActivityDelegate {
  private final Activity mActivity;
  private final String mMainComponentName;

  public ReactActivityDelegate(Activity activity, String mainComponentName) {
    mActivity = activity;
    mMainComponentName = mainComponentName;
  }

  public String getMainComponentName() {
    return mMainComponentName;
  }

  public void onCreate(Bundle savedInstanceState) {
    ((ReactApplication) mActivity.getApplication()).getReactNativeHost().getNativeModules();
    mActivity.setContentView(new FrameLayout(mActivity));
  }
}
