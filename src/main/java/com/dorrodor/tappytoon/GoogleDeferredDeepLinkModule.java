/*
 * Serves JavaScript, under the name "GoogleDeferredDeepLink", the link that the preference
 * listener copies in. The callback fires only once a non-null link has been stored.
 */
package com.dorrodor.tappytoon;

import com.facebook.react.bridge.Callback;
import com.facebook.react.bridge.ReactApplicationContext;
import com.facebook.react.bridge.ReactContextBaseJavaModule;
import com.facebook.react.bridge.ReactMethod;

public class GoogleDeferredDeepLinkModule extends ReactContextBaseJavaModule {

  static String deferredLink;

  public GoogleDeferredDeepLinkModule(ReactApplicationContext reactContext) {
    super(reactContext);
  }

  @Override
  public String getName() {
    return "GoogleDeferredDeepLink";
  }

  @ReactMethod
  public void getDeferredLink(Callback callback) {
    String link = deferredLink;
    if (link != null) {
      callback.invoke(link);
    }
  }

  /**
   * Each call returns a new listener, and a listener has an effect only once it is registered on
   * the SharedPreferences that holds the "deeplink" key.
   */
  public static GoogleDeferredDeepLinkListener getGoogleDeferredDeepLinkListener() {
    return new GoogleDeferredDeepLinkListener();
  }
}
