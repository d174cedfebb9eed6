/*
 * Lets JavaScript, under the name "BrazeInApp", set the in-app display option that the listener
 * reads, and read a flag that native code sets through setOpenedByNotification. Both are static,
 * and the option is volatile because the bridge thread writes it while Braze callbacks read it.
 */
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
  private static volatile InAppMessageOperation inAppMessageDisplayOption = InAppMessageOperation.DISPLAY_LATER;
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
    // valueOf throws IllegalArgumentException on an unknown name before anything is stored, so a
    // bad value leaves the old option in place.
    InAppMessageOperation option = InAppMessageOperation.valueOf(newValue);
    InAppMessageOperation previous = inAppMessageDisplayOption;
    // Stored before the request is posted, so the listener already reads the new option.
    inAppMessageDisplayOption = option;
    // A request is posted only on a switch into DISPLAY_NOW. Going from DISPLAY_LATER to
    // DISPLAY_NOW asks Braze on the main looper to show a held message, while a second DISPLAY_NOW
    // call posts nothing.
    if (option == InAppMessageOperation.DISPLAY_NOW && option != previous) {
      Handler mainHandler = new Handler(Looper.getMainLooper());
      mainHandler.post(()->{
        BrazeInAppMessageManager.getInstance().requestDisplayInAppMessage();
      });
    }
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
