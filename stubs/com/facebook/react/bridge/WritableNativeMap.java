// Stand-in for React Native's WritableNativeMap, held in a Java map instead of native memory.
package com.facebook.react.bridge;

import java.util.HashMap;
import java.util.Map;

public class WritableNativeMap implements WritableMap {
  private final Map<String, String> mStrings = new HashMap<>();

  @Override
  public void putString(String key, String value) {
    mStrings.put(key, value);
  }

  @Override
  public String getString(String name) {
    return mStrings.get(name);
  }
}
