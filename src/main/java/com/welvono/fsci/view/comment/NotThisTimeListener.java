/*
 * Click handler that logs "notThisTime" with Analytics and closes the comment screen through
 * finishActivity, leaving the display setting unchanged.
 */
package com.welvono.fsci.view.comment;

import android.view.View;

import com.welvono.fsci.controller.service.Analytics;

class NotThisTimeListener
  implements View.OnClickListener
{
  final CommentActivity activity;

  NotThisTimeListener(CommentActivity activity)
  {
    this.activity = activity;
  }

  @Override
  public void onClick(View v) {
    Analytics.trackEvent(this.activity, "CAT_COMMENT", "ACTION_BUTTON", "notThisTime");
    this.activity.finishActivity();
  }
}
