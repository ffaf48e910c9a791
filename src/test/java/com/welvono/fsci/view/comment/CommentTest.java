package com.welvono.fsci.view.comment;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.content.Intent;
import android.view.MotionEvent;
import android.widget.RatingBar;

import com.welvono.fsci.Phone;
import com.welvono.fsci.controller.service.Settings2;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;

import java.io.ByteArrayOutputStream;
import java.io.PrintStream;
import java.util.Map;

import server.standin.CommentServer;

/** Rate (4 stars or more: the store) or comment (fewer: the comment form to the comment server). */
@RunWith(RobolectricTestRunner.class)
public class CommentTest {
	private Phone phone;

	@Before
	public void setUp() throws Exception {
		phone = new Phone(new PrintStream(new ByteArrayOutputStream()));
		CommentServer.start();
		CommentServer.answer = "1";
		CommentServer.comments.clear();
	}

	@After
	public void tearDown() {
		CommentServer.answer = "1";
	}

	private Activity open(boolean manual) {
		Intent intent = new Intent(phone.app, CommentActivity.class);
		if (manual) {
			intent.putExtra("EXTRA_MANUAL", 1);
		}
		return phone.launch(intent);
	}

	/** A finger on the given star. */
	private void rate(int stars) {
		RatingBar bar = (RatingBar) phone.findView("ratingBar");
		float width = bar.getWidth() - bar.getPaddingLeft() - bar.getPaddingRight();
		float x = bar.getPaddingLeft() + width * (stars - 0.5f) / bar.getNumStars(), y = bar.getHeight() / 2f;
		long t = android.os.SystemClock.uptimeMillis();
		bar.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, x, y, 0));
		bar.dispatchTouchEvent(MotionEvent.obtain(t, t + 50, MotionEvent.ACTION_UP, x, y, 0));
		phone.settle();
	}

	private void send(Activity activity) throws Exception {
		phone.type("editTextEMail", "ann@example.com");
		phone.type("editTextSubject", "Call screen");
		phone.type("editTextComment", "Pictures too small");
		phone.tap("buttonPublish", false);
		for (int i = 0; i < 100 && ShadowToast.getLatestToast() == null; i++) {
			Thread.sleep(50);
			phone.settle();
		}
	}

	@Test
	public void lowRatingSendsTheCommentToTheServer() throws Exception {
		Activity activity = open(true);
		assertFalse(phone.findView("buttonPublish").isEnabled());
		rate(2);
		assertTrue(phone.findView("buttonPublish").isEnabled());

		send(activity);

		assertEquals("Thank you, your comment was sent.", ShadowToast.getTextOfLatestToast());
		assertTrue(activity.isFinishing());
		assertFalse(Settings2.canDisplayComment(phone.app));
		Map<String, String> sent = CommentServer.comments.get(0);
		assertEquals("2.0", sent.get("rating"));
		assertEquals("Pictures too small", sent.get("comment"));
		assertEquals("ann@example.com", sent.get("email"));
		assertEquals(phone.app.getPackageName(), sent.get("pack"));
	}

	@Test
	public void fourStarsOrMoreOpenTheStoreAndThreeDoNot() {
		Activity activity = open(false);
		rate(3);
		assertFalse(activity.isFinishing());
		assertTrue(phone.startedOutside.isEmpty());

		rate(4);
		assertTrue(activity.isFinishing());
		assertEquals("market://details?id=" + phone.app.getPackageName(), phone.startedOutside.get(0).getData().toString());
		assertFalse(Settings2.canDisplayComment(phone.app));
	}

	@Test
	public void serverFailureAnswerShowsTheErrorAndKeepsTheForm() throws Exception {
		CommentServer.answer = "0";
		Activity activity = open(true);
		rate(1);

		send(activity);

		assertEquals("The comment could not be sent. Please try again later.", ShadowToast.getTextOfLatestToast());
		assertFalse(activity.isFinishing());
		assertTrue(Settings2.canDisplayComment(phone.app));
	}

	@Test
	public void missingMailOrCommentIsRefusedBeforeSending() throws Exception {
		open(true);
		rate(2);
		phone.tap("buttonPublish", false);
		assertEquals("Please enter your e-mail address.", ShadowToast.getTextOfLatestToast());
		phone.type("editTextEMail", "ann@example.com");
		phone.tap("buttonPublish", false);
		assertEquals("Please write a comment.", ShadowToast.getTextOfLatestToast());
		assertTrue(CommentServer.comments.isEmpty());
	}

	@Test
	public void notThisTimeClosesAndNeverShowAgainAlsoStopsThePrompt() {
		Activity first = open(false);
		phone.tap("buttonNotThisTime", false);
		assertTrue(first.isFinishing());
		assertTrue(Settings2.canDisplayComment(phone.app));

		Activity second = open(false);
		phone.tap("buttonNeverShowAgain", false);
		assertTrue(second.isFinishing());
		assertFalse(Settings2.canDisplayComment(phone.app));
	}
}
