package com.welvono.fsci.view.intro;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.content.Intent;
import android.view.KeyEvent;
import android.widget.Button;
import android.widget.TextView;
import android.widget.ViewFlipper;

import com.welvono.fsci.Phone;
import com.welvono.fsci.controller.service.Settings2;
import com.welvono.fsci.controller.storage.AppUtils;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.io.ByteArrayOutputStream;
import java.io.PrintStream;

/** The intro slideshow, the changelog and the policy. */
@RunWith(RobolectricTestRunner.class)
public class IntroTest {
	private Phone phone;

	@Before
	public void setUp() {
		phone = new Phone(new PrintStream(new ByteArrayOutputStream()));
	}

	@Test
	public void introStepsThroughItsPagesAndIgnoreClosesIt() {
		Activity intro = phone.launch(new Intent(phone.app, IntroActivity.class));
		ViewFlipper pages = (ViewFlipper) phone.findView("viewFlipper");
		assertEquals("Answer", ((Button) phone.findView("buttonAnswer")).getText().toString());

		for (int i = 1; i < pages.getChildCount() + 2; i++) {
			phone.tap("buttonAnswer", false);
		}
		// Next stops on the last page
		assertEquals(pages.getChildCount() - 1, pages.getDisplayedChild());
		assertEquals("Next", ((Button) phone.findView("buttonAnswer")).getText().toString());

		// Back goes one page back (the phone's key event; Phone.back calls onBackPressed, which skips onKeyDown)
		intro.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK));
		phone.settle();
		assertEquals(pages.getChildCount() - 2, pages.getDisplayedChild());

		phone.tap("buttonIgnore", false);
		assertTrue(intro.isFinishing());
	}

	@Test
	public void changelogShowsTheAssetAndStoresTheVersion() {
		phone.launch(new Intent(phone.app, ChangelogActivity.class));
		TextView text = (TextView) phone.findView("textChangeLog");
		assertTrue(text.getText().toString().startsWith("Changelog"));
		assertEquals(AppUtils.getVersionCode(phone.app), Settings2.getChangeLogVersion(phone.app));
	}

	@Test
	public void policyShowsTheAsset() {
		phone.launch(new Intent(phone.app, PolicyActivity.class));
		TextView text = (TextView) phone.findView("textChangeLog");
		assertTrue(text.getText().toString().startsWith("Privacy policy"));
	}
}
