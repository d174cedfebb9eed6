package com.dorrodor.tappytoon;

import android.app.Application;

import com.facebook.react.ReactApplication;
import com.facebook.react.ReactNativeHost;
import com.facebook.react.ReactPackage;
import com.facebook.react.TurboReactPackage;
import com.facebook.react.bridge.NativeModule;
import com.facebook.react.bridge.Promise;
import com.facebook.react.bridge.ReactApplicationContext;
import com.facebook.react.bridge.WritableMap;

import java.lang.reflect.Method;
import java.util.LinkedHashMap;
import java.util.Map;
import java.util.concurrent.CountDownLatch;

/**
 * Does React Native's part, which can't run here: asks each package of the app's host for its
 * modules, as React Native does when it starts.
 */
final class AppModules {
  private AppModules() {
  }

  /** The modules by their JavaScript names; React Native's own (turbo) package is left to it. */
  static Map<String, NativeModule> of(Application app) throws Exception {
    ReactNativeHost host = ((ReactApplication) app).getReactNativeHost();
    Method getPackages = ReactNativeHost.class.getDeclaredMethod("getPackages");
    getPackages.setAccessible(true);
    ReactApplicationContext context = new ReactApplicationContext(app);
    Map<String, NativeModule> modules = new LinkedHashMap<>();
    for (Object reactPackage : (Iterable<?>) getPackages.invoke(host)) {
      if (reactPackage instanceof TurboReactPackage) {
        continue;
      }
      for (NativeModule module : ((ReactPackage) reactPackage).createNativeModules(context)) {
        modules.put(module.getName(), module);
      }
    }
    return modules;
  }

  /** A JavaScript promise: React Native's own needs native code to reject. */
  static final class SettledPromise implements Promise {
    final CountDownLatch settled = new CountDownLatch(1);
    volatile Object value;
    volatile String error;

    @Override
    public void resolve(Object value) {
      this.value = value;
      settled.countDown();
    }

    @Override
    public void reject(String code, String message, Throwable throwable, WritableMap userInfo) {
      error = code + ": " + message;
      settled.countDown();
    }

    @Override
    public void reject(String code, String message) {
      reject(code, message, null, null);
    }

    @Override
    public void reject(String code, Throwable throwable) {
      reject(code, throwable.getMessage(), throwable, null);
    }

    @Override
    public void reject(String code, String message, Throwable throwable) {
      reject(code, message, throwable, null);
    }

    @Override
    public void reject(Throwable throwable) {
      reject(null, throwable.getMessage(), throwable, null);
    }

    @Override
    public void reject(Throwable throwable, WritableMap userInfo) {
      reject(null, throwable.getMessage(), throwable, userInfo);
    }

    @Override
    public void reject(String code, WritableMap userInfo) {
      reject(code, null, null, userInfo);
    }

    @Override
    public void reject(String code, Throwable throwable, WritableMap userInfo) {
      reject(code, throwable.getMessage(), throwable, userInfo);
    }

    @Override
    public void reject(String code, String message, WritableMap userInfo) {
      reject(code, message, null, userInfo);
    }

    @Override
    public void reject(String message) {
      reject(null, message, null, null);
    }
  }
}
