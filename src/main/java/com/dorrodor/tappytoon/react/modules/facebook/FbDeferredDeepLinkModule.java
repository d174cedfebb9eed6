/*
 * Gives JavaScript a promise-based call that asks the Facebook SDK for deferred app link data and
 * resolves with the link's target URI as a string, or null when there is none.
 */
package com.dorrodor.tappytoon.react.modules.facebook;

import android.net.Uri;

import com.facebook.applinks.AppLinkData;
import com.facebook.react.bridge.Promise;
import com.facebook.react.bridge.ReactApplicationContext;
import com.facebook.react.bridge.ReactContextBaseJavaModule;
import com.facebook.react.bridge.ReactMethod;

public class FbDeferredDeepLinkModule extends ReactContextBaseJavaModule {

  public FbDeferredDeepLinkModule(ReactApplicationContext reactContext) {
    super(reactContext);
  }

  @ReactMethod
  public void getFbDeferredLink(Promise promise) {
    try {
      // The fetch reports back through this callback, and the promise settles only there.
      AppLinkData.fetchDeferredAppLinkData(getReactApplicationContext(), (appLinkData) -> {
        // A missing link and a link without a target both resolve to null instead of rejecting.
        Uri targetUrl = appLinkData != null ? appLinkData.getTargetUri() : null;
        String targetUrlString = targetUrl != null ? targetUrl.toString() : null;
        if (targetUrlString != null) {
          promise.resolve(targetUrlString);
        } else {
          promise.resolve(null);
        }
      });
    } catch (Exception e) {
      // Rejects with code "error" if starting the fetch throws.
      promise.reject("error", e.getMessage(), e);
    }
  }

  @Override
  public String getName() {
    // JavaScript looks up this module by this name.
    return "FbDeferredDeepLink";
  }
}
