// Stand-in for React Native's ReactActivity (React Native is the app's host; its JS engine is native and can't run here).
package com.facebook.react;

import android.app.Activity;
import android.os.Bundle;

/** On create it asks the subclass for its delegate and lets the delegate start the app. */
public abstract class ReactActivity extends Activity {
  private ReactActivityDelegate mDelegate;

  protected String getMainComponentName() {
    return null;
  }

  protected ReactActivityDelegate createReactActivityDelegate() {
    return new ReactActivityDelegate(this, getMainComponentName());
  }

  @Override
  protected void onCreate(Bundle savedInstanceState) {
    super.onCreate(savedInstanceState);
    mDelegate = createReactActivityDelegate();
    mDelegate.onCreate(savedInstanceState);
  }
}
