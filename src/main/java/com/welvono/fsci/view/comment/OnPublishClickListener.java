/*
 * Click handler that forwards to CommentActivity.onPublish, which checks the form and starts
 * sending.
 */
package com.welvono.fsci.view.comment;

import android.view.View;

class OnPublishClickListener
  implements View.OnClickListener
{
  final CommentActivity activity;

  OnPublishClickListener(CommentActivity activity)
  {
    this.activity = activity;
  }

  @Override
  public void onClick(View v)
  {
    this.activity.onPublish();
  }
}
