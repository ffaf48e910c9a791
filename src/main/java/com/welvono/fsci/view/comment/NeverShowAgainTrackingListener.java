/*
 * Click handler that logs the "neverShowAgain" event with GAService, then calls dismissForever,
 * which disables the comment screen and finishes it, and then calls finish again.
 */
package com.welvono.fsci.view.comment;

import android.view.View;

import com.welvono.fsci.controller.service.GAService;

class NeverShowAgainTrackingListener
  implements View.OnClickListener
{
  final CommentActivity activity;

  NeverShowAgainTrackingListener(CommentActivity activity)
  {
    this.activity = activity;
  }

  @Override
  public void onClick(View v)
  {
    GAService.trackEvent(this.activity, "CAT_COMMENT", "ACTION_BUTTON", "neverShowAgain");
    this.activity.dismissForever();
    this.activity.finish();
  }
}
