/*
 * Handles publish results on the thread whose looper it was created on, normally the UI thread of
 * CommentActivity. Message 0 shows a confirmation, logs an event with Analytics, closes the dialog
 * and disables the comment screen for good. Message 1 shows the string resource in arg1 and closes
 * the dialog so the user can retry.
 */
package com.welvono.fsci.view.comment;

import android.app.ProgressDialog;
import android.os.Handler;
import android.os.Message;
import android.widget.Toast;

import com.welvono.fsci.R;
import com.welvono.fsci.controller.service.Analytics;

class PublishResultHandler extends Handler
{
  final CommentActivity activity;
  final ProgressDialog dialog;

  PublishResultHandler(CommentActivity activity, ProgressDialog pd)
  {
    this.activity = activity;
    this.dialog = pd;
  }

  @Override
  public void handleMessage(Message message) {
    super.handleMessage(message);
    switch (message.what)
    {
    // The default case sits first but only breaks, so unknown codes are ignored whatever the case
    // order.
    default:
      break;
    case 0:
      Toast.makeText(this.activity, this.activity.getString(R.string.commentSentComment), 1).show();
      Analytics.trackEvent(this.activity, "CAT_COMMENT", "ACTION_BUTTON", "badComment");
      this.dialog.dismiss();
      this.activity.dismissForever();
      break;
    case 1:
      Toast.makeText(this.activity, this.activity.getString(message.arg1), 1).show();
      this.dialog.dismiss();
    }
  }
}
