/*
 * Registers BrazeInAppModule as the only native module, with no view managers. The module's state
 * is static, so every module instance built for a new React context shares the same option and
 * flag.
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

public class BrazeInAppPackage implements ReactPackage {
  @Override
  public List<ViewManager> createViewManagers(@Nonnull ReactApplicationContext reactApplicationContext) {
    return Collections.emptyList();
  }

  @Override
  public List<NativeModule> createNativeModules(@Nonnull ReactApplicationContext reactApplicationContext) {
    List<NativeModule> modules = new ArrayList<>();
    modules.add(new BrazeInAppModule(reactApplicationContext));
    return modules;
  }
}
