/*
 * Registers one native module and no view managers. The single-type import makes the name
 * FbDeferredDeepLinkModule here refer to the class in the react.modules.facebook package, which
 * takes precedence over the same-named class in this package.
 */
package com.dorrodor.tappytoon;

import com.dorrodor.tappytoon.react.modules.facebook.FbDeferredDeepLinkModule;
import com.facebook.react.ReactPackage;
import com.facebook.react.bridge.NativeModule;
import com.facebook.react.bridge.ReactApplicationContext;
import com.facebook.react.uimanager.ViewManager;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

import javax.annotation.Nonnull;

public class FbDeferredDeepLinkPackage implements ReactPackage {
  @Override
  public List<ViewManager> createViewManagers(@Nonnull ReactApplicationContext reactApplicationContext) {
    return Collections.emptyList();
  }

  @Override
  public List<NativeModule> createNativeModules(@Nonnull ReactApplicationContext reactApplicationContext) {
    // Each call builds a new list that holds one new module instance for the given context.
    List<NativeModule> modules = new ArrayList<>();
    // The module asks the Facebook SDK for the deferred link on each call.
    modules.add(new FbDeferredDeepLinkModule(reactApplicationContext));
    return modules;
  }
}
