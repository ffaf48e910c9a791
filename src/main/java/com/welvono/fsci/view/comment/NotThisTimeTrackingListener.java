/*
 * Click handler that logs "notThisTime" with GAService and closes the comment screen through
 * finishActivity, leaving the display setting unchanged.
 */
package com.welvono.fsci.view.comment;

import android.view.View;

import com.welvono.fsci.controller.service.GAService;

class NotThisTimeTrackingListener
  implements View.OnClickListener
{
  final CommentActivity activity;

  NotThisTimeTrackingListener(CommentActivity activity)
  {
    this.activity = activity;
  }

  @Override
  public void onClick(View v)
  {
    GAService.trackEvent(this.activity, "CAT_COMMENT", "ACTION_BUTTON", "notThisTime");
    this.activity.finishActivity();
  }
}
