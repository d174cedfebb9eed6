package com.dorrodor.tappytoon;

import android.os.Handler;
import android.os.Looper;

import com.braze.ui.inappmessage.BrazeInAppMessageManager;
import com.braze.ui.inappmessage.InAppMessageOperation;
import com.facebook.react.bridge.Callback;
import com.facebook.react.bridge.ReactApplicationContext;
import com.facebook.react.bridge.ReactContextBaseJavaModule;
import com.facebook.react.bridge.ReactMethod;

public class BrazeInAppModule extends ReactContextBaseJavaModule {
  /**
   * Static, so every module instance and the listener share one value.
   */
  private static InAppMessageOperation inAppMessageDisplayOption = InAppMessageOperation.DISPLAY_LATER;
  private static boolean openedByNotification = false;

  public BrazeInAppModule(ReactApplicationContext reactContext) {
    super(reactContext);
  }

  @Override
  public String getName() {
    return "BrazeInApp";
  }

  @ReactMethod
  public void setInAppMessageDisplayOption(String newValue) {
    // valueOf throws on a name that is not an InAppMessageOperation constant, and the stored
    // option then stays unchanged.
    InAppMessageOperation option = InAppMessageOperation.valueOf(newValue);
    // Only a change into DISPLAY_NOW asks Braze to show a held message; repeating DISPLAY_NOW or
    // choosing another option just stores it.
    if (option == InAppMessageOperation.DISPLAY_NOW && option != inAppMessageDisplayOption) {
      // Posted to the main looper so the message view is built on the UI thread.
      Handler mainActivity = new Handler(Looper.getMainLooper());
      mainActivity.post(()->{
        BrazeInAppMessageManager.getInstance().requestDisplayInAppMessage();
      });
    }
    inAppMessageDisplayOption = option;
  }

  @ReactMethod
  public void getOpenedByNotification(Callback callback) {
    callback.invoke(openedByNotification);
  }

  public static InAppMessageOperation getInAppMessageDisplayOption() {
    return inAppMessageDisplayOption;
  }

  public static void setOpenedByNotification(boolean flag) {
    openedByNotification = flag;
  }

  public static BrazeInAppMessageManagerListener getBrazeInAppMessageManagerListener() {
    return new BrazeInAppMessageManagerListener();
  }
}
