/*
 * Background task started by CommentActivity.onPublish that sends the comment to the remote
 * comment service. It reads the reply with AppUtils.openUrlStream and AppUtils.readStream. It
 * posts what 0 to the handler on success, or what 1 with arg1 holding the error string resource.
 */
package com.welvono.fsci.view.comment;

import android.os.Handler;

import com.welvono.fsci.R;
import com.welvono.fsci.controller.storage.AppUtils;

import java.net.URLEncoder;

class PublishRunnable
  implements Runnable
{
  final CommentActivity activity;
  final float rating;
  final Handler handler;
  final String subject;
  final String comment;
  final String email;

  PublishRunnable(CommentActivity activity, float rating, String subject, String comment, String email, Handler handler)
  {
    this.activity = activity;
    this.rating = rating;
    this.subject = subject;
    this.comment = comment;
    this.email = email;
    this.handler = handler;
  }

  @Override
  public void run()
  {
    try {
      String packageName = this.activity.getApplication().getPackageName();
      // Each value is URL-encoded as UTF-8, so spaces become '+' and '&' becomes "%26"; a rating
      // of 2.5 is sent as "2.5".
      String url = String.format("https://www.comments.example/PublishComment?pack=%s&rating=%s&subject=%s&comment=%s&email=%s", new Object[] { URLEncoder.encode(packageName, "UTF-8"), URLEncoder.encode(String.valueOf(this.rating), "UTF-8"), URLEncoder.encode(this.subject, "UTF-8"), URLEncoder.encode(this.comment, "UTF-8"), URLEncoder.encode(this.email, "UTF-8") });

      String res = AppUtils.readStream(AppUtils.openUrlStream(url));

      // Only a reply of exactly "1" counts as success; a null or any other reply gets the same
      // error as an exception.
      if ((res != null) && (res.equals("1")))
        this.handler.sendEmptyMessage(0);
      else
        this.handler.sendMessage(this.handler.obtainMessage(1, R.string.commentErrSendingComment, 0));
    }
    catch (Exception e) {
      e.printStackTrace();
      // Failures still send a message, so the handler always gets a chance to close the progress
      // dialog.
      this.handler.sendMessage(this.handler.obtainMessage(1, R.string.commentErrSendingComment, 0));
    }
  }
}
