/*
 * Shows a rating and comment form and handles its outcome. A rating set by the user enables the
 * form; ratings of 4 or more call AppUtils.openPlayStore with this package name and disable the
 * screen for good, while lower ratings leave the form open for a written comment. Publishing
 * checks the fields, shows a progress dialog and sends the comment on a background thread with
 * PublishRunnable, whose result comes back through PublishResultHandler on the main thread. The
 * other buttons either just close the form or disable it permanently.
 */
package com.welvono.fsci.view.comment;

import android.app.Activity;
import android.app.ProgressDialog;
import android.content.Intent;
import android.os.Bundle;
import android.widget.Button;
import android.widget.RatingBar;
import android.widget.TextView;
import android.widget.Toast;

import com.welvono.fsci.R;
import com.welvono.fsci.controller.service.Analytics;
import com.welvono.fsci.controller.service.Settings2;
import com.welvono.fsci.controller.storage.AppUtils;

public class CommentActivity extends Activity implements RatingBar.OnRatingBarChangeListener {

	/**
	 * Closes the screen without calling Settings2.disableCommentDisplay.
	 */
	final void finishActivity() {
		finish();
	}
	
	// Stops the comment screen from being shown again, then closes it.
	final void dismissForever() {
		Settings2.disableCommentDisplay(this);
		
		finish();
	}
	
	private TextView getSubjectView() {
		return (TextView) findViewById(R.id.editTextSubject);
	}
	
	private TextView getCommentView() {
		return (TextView) findViewById(R.id.editTextComment);
	}
	
	private TextView getEmailView() {
		return (TextView) findViewById(R.id.editTextEMail);
	}
	
	private Button getPublishButton() {
		return (Button) findViewById(R.id.buttonPublish);
	}
	
	private Button getNotThisTimeButton() {
		return (Button) findViewById(R.id.buttonNotThisTime);
	}
	
	private Button getNeverShowAgainButton() {
		return (Button) findViewById(R.id.buttonNeverShowAgain);
	}
	
	/**
	 * An email counts only if it contains '@'; the comment must be non-empty, while the subject
	 * may be empty. Only the first failing check is reported, and nothing is sent until both
	 * checks pass.
	 */
	protected void onPublish() {
		float rating = getRatingBar().getRating();
		
		String subject = getSubjectView().getText().toString();
		String comment = getCommentView().getText().toString();
		String email = getEmailView().getText().toString();
		
		if (email.equals("") || !email.contains("@")) {
			Toast.makeText(this,
					getString(R.string.commentErrMail), Toast.LENGTH_LONG).show();
		} else if (comment.equals("")) {
			Toast.makeText(this,
					getString(R.string.commentErrComment), Toast.LENGTH_LONG).show();
		} else {
			
			// Display Progress
			final ProgressDialog dialog = ProgressDialog.show(this, this.getString(R.string.commentSendComment),
					this.getString(R.string.commentSendingComment));
			dialog.setIndeterminate(true);
			dialog.show();
			
			// The handler is created here on the UI thread, so messages from the background thread
			// are handled on this thread, where the dialog and toasts can be touched.
			PublishResultHandler handler = new PublishResultHandler(this, dialog);
			
			PublishRunnable publishRunnable = new PublishRunnable(this, rating, subject, comment, email, handler);
			
			// The network work runs off the main thread; the dialog stays up until the handler
			// dismisses it.
			Thread thread = new Thread(publishRunnable);
			thread.start();
		}
	}
	
	public RatingBar getRatingBar() {
		return (RatingBar) this.findViewById(R.id.ratingBar);
	}
	
	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		
		Intent i = getIntent();
		// EXTRA_MANUAL set to 1 selects the manual layout; any other value, or a missing extra
		// that reads as 0, selects the standard one.
		int extraManual = i.getIntExtra("EXTRA_MANUAL", 0);
		if (extraManual == 1)
			setContentView(R.layout.activity_comment_manual);
		else
			setContentView(R.layout.activity_comment);
		
		getRatingBar().setOnRatingBarChangeListener(this);
		
		
		// CLICK PUBLISH BUTTON
		getPublishButton().setOnClickListener(new PublishClickListener(this));
		
		// CLICK NOT THIS TIME
		if (getNotThisTimeButton() != null)
			getNotThisTimeButton().setOnClickListener(new NotThisTimeListener(this));
		
		// CLICK NEVER SHOW AGAIN
		if (getNeverShowAgainButton() != null)
			getNeverShowAgainButton().setOnClickListener(new NeverShowAgainListener(this));
	}

	@Override
	public void onRatingChanged(RatingBar ratingBar, float rating,
			boolean fromUser) {
		
		// Only ratings set by the user react; rating changes made in code are ignored.
		if (!fromUser) return;

		getEmailView().setEnabled(true);
		getSubjectView().setEnabled(true);
		getCommentView().setEnabled(true);
		getPublishButton().setEnabled(true);
		
		// Below 4 the form stays open for a written comment.
		if (rating < 4)
			return;
		
		// The toast and event are only sent when openPlayStore returns true, but the screen is
		// disabled for good in both cases.
		if (AppUtils.openPlayStore(this,getApplication().getPackageName())) {
			Toast.makeText(this, getString(R.string.commentRedirect), Toast.LENGTH_LONG).show();
			
			Analytics.trackEvent(this, "CAT_COMMENT", "ACTION_BUTTON", "niceComment");
		}
		
		dismissForever();
	}
	
	@Override
	public void onStart() {
		super.onStart();
		
		Analytics.trackActivity(this);
	}
}
