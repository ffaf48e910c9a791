/*
 * Handles publish results on the thread whose looper it was created on. Message 0 shows a
 * confirmation, logs an event with GAService, closes the progress dialog and disables the comment
 * screen for good. Message 1 shows the string resource in arg1 and closes the dialog, leaving the
 * form open for another try. Other codes are ignored.
 */
package com.welvono.fsci.view.comment;

import android.app.ProgressDialog;
import android.os.Handler;
import android.os.Message;
import android.widget.Toast;

import com.welvono.fsci.R;
import com.welvono.fsci.controller.service.GAService;

class CommentResultHandler extends Handler
{
  final CommentActivity activity;
  final ProgressDialog dialog;

  CommentResultHandler(CommentActivity activity, ProgressDialog dialog)
  {
    this.activity = activity;
    this.dialog = dialog;
  }

  @Override
  public void handleMessage(Message msg)
  {
    super.handleMessage(msg);
    switch (msg.what)
    {
    case 0:
      // A duration of 1 is Toast.LENGTH_LONG.
      Toast.makeText(this.activity, this.activity.getString(R.string.commentSentComment), 1).show();
      GAService.trackEvent(this.activity, "CAT_COMMENT", "ACTION_BUTTON", "badComment");
      this.dialog.dismiss();
      this.activity.dismissForever();
      break;
    case 1:
      Toast.makeText(this.activity, this.activity.getString(msg.arg1), 1).show();
      this.dialog.dismiss();
      break;
    default:
      break;
    }
  }
}
