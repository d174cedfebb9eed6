package com.dorrodor.tappytoon;

import android.app.Application;
import android.content.SharedPreferences;

import com.braze.Braze;
import com.braze.BrazeActivityLifecycleCallbackListener;
import com.braze.enums.BrazePushEventType;
import com.braze.ui.inappmessage.BrazeInAppMessageManager;
import com.facebook.react.ReactApplication;
import com.facebook.react.ReactNativeHost;
import com.facebook.react.ReactPackage;
import com.facebook.react.shell.MainReactPackage;

import java.util.Arrays;
import java.util.List;

/**
 * The app's start: the React Native host with the app's packages, and the Braze and preferences
 * listeners that the modules read from.
 */
public class MainApplication extends Application implements ReactApplication {
  /**
   * Where Google Analytics for Firebase writes the deferred deep link, under "deeplink".
   */
  static final String DEFERRED_DEEP_LINK_PREFERENCES = "google.analytics.deferred.deeplink.prefs";

  private final ReactNativeHost reactNativeHost = new ReactNativeHost(this) {
    @Override
    public boolean getUseDeveloperSupport() {
      return false;
    }

    @Override
    protected List<ReactPackage> getPackages() {
      return Arrays.asList(
          new MainReactPackage(),
          new BrazeInAppPackage(),
          new FbDeferredDeepLinkPackage(),
          new GoogleDeferredDeepLinkPackage());
    }
  };

  // Kept here because SharedPreferences holds its listeners weakly.
  private SharedPreferences.OnSharedPreferenceChangeListener deferredDeepLinkListener;

  @Override
  public ReactNativeHost getReactNativeHost() {
    return reactNativeHost;
  }

  @Override
  public void onCreate() {
    super.onCreate();
    BrazeInAppMessageManager.getInstance()
        .setCustomInAppMessageManagerListener(BrazeInAppModule.getBrazeInAppMessageManagerListener());
    // Registers each activity with the in-app message manager, so held messages can show.
    registerActivityLifecycleCallbacks(new BrazeActivityLifecycleCallbackListener());
    Braze.getInstance(this).subscribeToPushNotificationEvents(event -> {
      if (event.getEventType() == BrazePushEventType.NOTIFICATION_OPENED) {
        BrazeInAppModule.setOpenedByNotification(true);
      }
    });
    deferredDeepLinkListener = GoogleDeferredDeepLinkModule.getGoogleDeferredDeepLinkListener();
    getSharedPreferences(DEFERRED_DEEP_LINK_PREFERENCES, MODE_PRIVATE)
        .registerOnSharedPreferenceChangeListener(deferredDeepLinkListener);
  }
}
