/*
 * Registers GoogleDeferredDeepLinkModule as the only native module, with no view managers, so
 * JavaScript can read the link. Because the link lives in a static field, each module instance
 * built here for a new React context sees the same value.
 */
package com.dorrodor.tappytoon;

import com.facebook.react.ReactPackage;
import com.facebook.react.bridge.NativeModule;
import com.facebook.react.bridge.ReactApplicationContext;
import com.facebook.react.uimanager.ViewManager;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

import javax.annotation.Nonnull;

public class GoogleDeferredDeepLinkPackage implements ReactPackage {
  @Override
  public List<ViewManager> createViewManagers(@Nonnull ReactApplicationContext reactApplicationContext) {
    return Collections.emptyList();
  }

  @Override
  public List<NativeModule> createNativeModules(@Nonnull ReactApplicationContext reactApplicationContext) {
    List<NativeModule> modules = new ArrayList<>();
    modules.add(new GoogleDeferredDeepLinkModule(reactApplicationContext));
    return modules;
  }
}
