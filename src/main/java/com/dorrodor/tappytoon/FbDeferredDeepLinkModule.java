/*
 * Hands JavaScript, under the name "FbDeferredDeepLink", the link held in the package-visible
 * static field.
 */
package com.dorrodor.tappytoon;

import com.facebook.react.bridge.Callback;
import com.facebook.react.bridge.ReactApplicationContext;
import com.facebook.react.bridge.ReactContextBaseJavaModule;
import com.facebook.react.bridge.ReactMethod;

public class FbDeferredDeepLinkModule extends ReactContextBaseJavaModule {
  static String deferredLink;

  public FbDeferredDeepLinkModule(ReactApplicationContext reactContext) {
    super(reactContext);
  }

  @Override
  public String getName() {
    return "FbDeferredDeepLink";
  }

  @ReactMethod
  public void getDeferredLink(Callback callback) {
    // The field is read once into a local, so the check and the invoke see the same value. While
    // it is null, the callback is never invoked.
    String link = deferredLink;
    if (link != null) {
      callback.invoke(link);
    }
  }
}
