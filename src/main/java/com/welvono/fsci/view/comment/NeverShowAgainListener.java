/*
 * Click handler that logs the "neverShowAgain" event with Analytics, then calls dismissForever,
 * which disables the comment screen and finishes the activity, and then calls finish again.
 */
package com.welvono.fsci.view.comment;

import android.view.View;

import com.welvono.fsci.controller.service.Analytics;

class NeverShowAgainListener
    implements View.OnClickListener
{
  final CommentActivity activity;

  NeverShowAgainListener(CommentActivity activity)
  {
    this.activity = activity;
  }

  @Override
  public void onClick(View v) {
    Analytics.trackEvent(this.activity, "CAT_COMMENT", "ACTION_BUTTON", "neverShowAgain");
    this.activity.dismissForever();
    this.activity.finish();
  }
}
