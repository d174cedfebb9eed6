package com.dorrodor.tappytoon;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertThrows;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.Context;
import android.content.Intent;
import android.os.Looper;

import com.braze.Constants;
import com.braze.push.BrazeNotificationUtils;
import com.braze.ui.inappmessage.BrazeInAppMessageManager;
import com.braze.ui.inappmessage.InAppMessageOperation;
import com.facebook.FacebookSdk;
import com.facebook.react.bridge.NativeModule;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;
import java.util.concurrent.TimeUnit;

@RunWith(RobolectricTestRunner.class)
public class MainApplicationTest {
  private Application app;
  private Map<String, NativeModule> modules;

  @Before
  public void setUp() throws Exception {
    app = RuntimeEnvironment.getApplication();
    modules = AppModules.of(app);
  }

  @Test
  public void startsAsTheManifestSaysWithTheAppsThreeModules() {
    assertTrue(app instanceof MainApplication);
    assertEquals(List.of("BrazeInApp", "FbDeferredDeepLink", "GoogleDeferredDeepLink"), new ArrayList<>(modules.keySet()));
    assertTrue(modules.get("FbDeferredDeepLink")
        instanceof com.dorrodor.tappytoon.react.modules.facebook.FbDeferredDeepLinkModule);
  }

  @Test
  public void registeredBrazeListenerAnswersTheOptionThatJavaScriptSet() {
    BrazeInAppModule module = (BrazeInAppModule) modules.get("BrazeInApp");
    module.setInAppMessageDisplayOption("DISCARD");
    assertEquals(InAppMessageOperation.DISCARD,
        BrazeInAppMessageManager.getInstance().getInAppMessageManagerListener().beforeInAppMessageDisplayed(null));

    assertThrows(IllegalArgumentException.class, () -> module.setInAppMessageDisplayOption("SHOW"));
    assertEquals(InAppMessageOperation.DISCARD, BrazeInAppModule.getInAppMessageDisplayOption());
  }

  @Test
  public void onlyAChangeIntoDisplayNowAsksBrazeToShowAHeldMessage() {
    BrazeInAppModule module = (BrazeInAppModule) modules.get("BrazeInApp");
    module.setInAppMessageDisplayOption("DISPLAY_LATER");
    shadowOf(Looper.getMainLooper()).idle();

    module.setInAppMessageDisplayOption("DISPLAY_NOW");
    assertFalse(shadowOf(Looper.getMainLooper()).isIdle());
    shadowOf(Looper.getMainLooper()).idle();

    module.setInAppMessageDisplayOption("DISPLAY_NOW");
    assertTrue(shadowOf(Looper.getMainLooper()).isIdle());
  }

  @Test
  public void pushOpenedThroughBrazeIsAnsweredToJavaScript() throws Exception {
    BrazeNotificationUtils.handleNotificationOpened(app,
        new Intent(Constants.BRAZE_PUSH_CLICKED_ACTION).putExtra("t", "New episode"));
    for (int i = 0; i < 50 && !openedByNotification(); i++) {
      Thread.sleep(100);
      shadowOf(Looper.getMainLooper()).idle();
    }
    assertTrue(openedByNotification());
  }

  private boolean openedByNotification() {
    List<Object> answers = new ArrayList<>();
    ((BrazeInAppModule) modules.get("BrazeInApp")).getOpenedByNotification(args -> answers.addAll(List.of(args)));
    return (Boolean) answers.get(0);
  }

  @Test
  public void fbDeferredLinkRejectsUntilTheSdkStartsThenResolvesWhatItAnswers() throws Exception {
    var module = (com.dorrodor.tappytoon.react.modules.facebook.FbDeferredDeepLinkModule) modules.get("FbDeferredDeepLink");
    AppModules.SettledPromise beforeStart = new AppModules.SettledPromise();
    module.getFbDeferredLink(beforeStart);
    assertTrue(beforeStart.error.startsWith("error: "));

    // The host's part, which the SDK's own provider does on a device, with test settings.
    FacebookSdk.setApplicationId("1234");
    FacebookSdk.setClientToken("test-token");
    FacebookSdk.sdkInitialize(app);
    // No advertising id service here: otherwise the fetch waits for it.
    shadowOf(app).declareActionUnbindable("com.google.android.gms.ads.identifier.service.START");
    AppModules.SettledPromise started = new AppModules.SettledPromise();
    module.getFbDeferredLink(started);
    assertTrue(started.settled.await(10, TimeUnit.SECONDS));
    assertNull(started.error);
    assertNull(started.value);
  }

  @Test
  public void deferredDeepLinkWrittenByFirebaseReachesJavaScript() {
    GoogleDeferredDeepLinkModule module = (GoogleDeferredDeepLinkModule) modules.get("GoogleDeferredDeepLink");
    app.getSharedPreferences(MainApplication.DEFERRED_DEEP_LINK_PREFERENCES, Context.MODE_PRIVATE).edit()
        .putString("deeplink", "tappytoon://episode/7").commit();
    app.getSharedPreferences(MainApplication.DEFERRED_DEEP_LINK_PREFERENCES, Context.MODE_PRIVATE).edit()
        .putString("other", "tappytoon://other").commit();

    List<Object> answers = new ArrayList<>();
    module.getDeferredLink(args -> answers.addAll(List.of(args)));
    assertEquals(List.of("tappytoon://episode/7"), answers);
  }
}
