package com.dorrodor.tappytoon;

import android.app.Application;

import com.facebook.react.bridge.Callback;
import com.facebook.react.bridge.NativeModule;
import com.facebook.react.bridge.ReactMethod;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.lang.reflect.Method;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.concurrent.TimeUnit;

/**
 * The README's start: the app as Robolectric creates it from the manifest, and React Native's
 * part, which can't run here, done by hand: each module of the app's packages, each of its
 * {@code @ReactMethod}s called as JavaScript would, and what each answered.
 */
@RunWith(RobolectricTestRunner.class)
public class AppStart {
  @Test
  public void start() throws Exception {
    Application app = RuntimeEnvironment.getApplication();
    System.out.println("Started " + app.getClass().getName());
    for (NativeModule module : AppModules.of(app).values()) {
      System.out.println("Module " + module.getName());
      for (Method method : module.getClass().getMethods()) {
        if (!method.isAnnotationPresent(ReactMethod.class)) {
          continue;
        }
        String call = "  " + module.getName() + "." + method.getName();
        Class<?> parameter = method.getParameterTypes()[0];
        if (parameter == String.class) {
          method.invoke(module, "DISPLAY_NOW");
          System.out.println(call + "(\"DISPLAY_NOW\"): option now " + BrazeInAppModule.getInAppMessageDisplayOption());
        } else if (parameter == Callback.class) {
          List<Object> answers = new ArrayList<>();
          method.invoke(module, (Callback) args -> answers.addAll(Arrays.asList(args)));
          System.out.println(call + "(callback): " + (answers.isEmpty() ? "no answer" : "answered " + answers));
        } else {
          AppModules.SettledPromise promise = new AppModules.SettledPromise();
          method.invoke(module, promise);
          promise.settled.await(10, TimeUnit.SECONDS);
          System.out.println(call + "(promise): " + (promise.error != null ? "rejected " + promise.error : "resolved " + promise.value));
        }
      }
    }
  }
}
