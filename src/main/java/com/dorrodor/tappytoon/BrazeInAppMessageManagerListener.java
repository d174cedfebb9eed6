/*
 * Answers the Braze in-app message manager's display question with whatever option
 * BrazeInAppModule holds at that moment, so the React side decides when messages show. Every view
 * lifecycle hook here is empty.
 */
package com.dorrodor.tappytoon;

import android.view.View;

import com.braze.models.inappmessage.IInAppMessage;
import com.braze.models.inappmessage.MessageButton;
import com.braze.ui.inappmessage.InAppMessageCloser;
import com.braze.ui.inappmessage.InAppMessageOperation;
import com.braze.ui.inappmessage.listeners.IInAppMessageManagerListener;

class BrazeInAppMessageManagerListener implements IInAppMessageManagerListener {
  /**
   * Reads the shared static option on each call, so a change made from JavaScript applies to the
   * next message the manager checks. Until JavaScript sets it, the answer is DISPLAY_LATER.
   */
  @Override
  public InAppMessageOperation beforeInAppMessageDisplayed(IInAppMessage inAppMessage) {
    return BrazeInAppModule.getInAppMessageDisplayOption();
  }

  @Override
  public void beforeInAppMessageViewOpened(View view, IInAppMessage inAppMessage) {

  }

  @Override
  public void afterInAppMessageViewOpened(View view, IInAppMessage inAppMessage) {

  }

  @Override
  public void beforeInAppMessageViewClosed(View view, IInAppMessage inAppMessage) {

  }

  @Override
  public void afterInAppMessageViewClosed(IInAppMessage inAppMessage) {

  }

  /**
   * Returning false claims neither click as handled here, which leaves the response to the Braze
   * manager.
   */
  @Override
  public boolean onInAppMessageButtonClicked(IInAppMessage inAppMessage, MessageButton button, InAppMessageCloser messageCloser) {
    return false;
  }
  @Override
  public boolean onInAppMessageClicked(IInAppMessage inAppMessage, InAppMessageCloser inAppMessageCloser) {
    return false;
  }
  @Override
  public void onInAppMessageDismissed(IInAppMessage inAppMessage) {

  }
}
