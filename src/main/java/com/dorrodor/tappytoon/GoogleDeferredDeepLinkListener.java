/*
 * Copies the "deeplink" preference into GoogleDeferredDeepLinkModule.deferredLink whenever it
 * changes. Other keys are ignored, and a removed key stores null.
 */
package com.dorrodor.tappytoon;

import android.content.SharedPreferences;

class GoogleDeferredDeepLinkListener implements SharedPreferences.OnSharedPreferenceChangeListener {
  @Override
  public void onSharedPreferenceChanged(SharedPreferences sharedPreferences, String key) {
    if ("deeplink".equals(key)) {
      GoogleDeferredDeepLinkModule.deferredLink = sharedPreferences.getString(key, null);
    }
  }
}
