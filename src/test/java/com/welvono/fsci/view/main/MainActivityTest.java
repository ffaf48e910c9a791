package com.welvono.fsci.view.main;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.os.SystemClock;
import android.support.v4.view.GravityCompat;
import android.support.v4.widget.DrawerLayout;
import android.view.MotionEvent;
import android.view.View;
import android.widget.ListView;

import com.welvono.fsci.Phone;
import com.welvono.fsci.controller.service.Settings2;
import com.welvono.fsci.view.comment.CommentActivity;
import com.welvono.fsci.view.intro.ChangelogActivity;
import com.welvono.fsci.view.intro.IntroActivity;
import com.welvono.fsci.view.main.group.GroupListFragment;
import com.welvono.fsci.view.main.theme.ThemeListFragment;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;

import java.io.ByteArrayOutputStream;
import java.io.PrintStream;

/** The launcher's start-up routine and its navigation drawer. */
@RunWith(RobolectricTestRunner.class)
public class MainActivityTest {
	private Phone phone;

	@Before
	public void setUp() {
		phone = new Phone(new PrintStream(new ByteArrayOutputStream()));
	}

	private void installedVersion(int versionCode) {
		shadowOf(phone.app.getPackageManager()).getInternalMutablePackageInfo(phone.app.getPackageName()).versionCode = versionCode;
	}

	private void earlierRuns(int runs) {
		Settings2.putInt(phone.app, "pUsageNumber", runs);
	}

	/** The screen the launch opened over MainActivity, or MainActivity itself. */
	private Class<? extends Activity> startAndSee() {
		phone.startLauncher();
		return phone.front().getClass();
	}

	@Test
	public void firstRunShowsIntroThenTheDrawerOpensEachScreen() {
		assertEquals(IntroActivity.class, startAndSee());
		assertEquals(1, Settings2.getUsageNumber(phone.app));
		phone.back();
		MainActivity main = (MainActivity) phone.front();
		// the contact list is the screen shown first
		assertNotNull(phone.findView("Unknown caller"));

		ListView drawerList = (ListView) phone.findView("Customize").getParent();
		assertEquals(19, drawerList.getAdapter().getCount());

		assertTrue(phone.drawer("Groups"));
		assertTrue(main.getSupportFragmentManager().findFragmentById(com.renvalix.fsci.R.id.container) instanceof GroupListFragment);
		assertTrue(phone.drawer("Themes"));
		assertTrue(main.getSupportFragmentManager().findFragmentById(com.renvalix.fsci.R.id.container) instanceof ThemeListFragment);

		assertTrue(phone.drawer("Changelog"));
		assertEquals(ChangelogActivity.class, phone.front().getClass());
		phone.back();
		assertTrue(phone.drawer("Rate"));
		assertEquals(CommentActivity.class, phone.front().getClass());
		assertEquals(1, phone.front().getIntent().getIntExtra("EXTRA_MANUAL", -1));
		phone.back();
		assertTrue(phone.drawer("Tutorial"));
		assertEquals(IntroActivity.class, phone.front().getClass());
		phone.back();
		assertTrue(phone.drawer("Share"));
		assertEquals(Intent.ACTION_CHOOSER, phone.startedOutside.get(phone.startedOutside.size() - 1).getAction());
	}

	@Test
	public void aTurnOfTheScreenKeepsTheScreenPickedInTheDrawer() {
		earlierRuns(1);
		phone.startLauncher();
		assertTrue(phone.drawer("Groups"));
		phone.front().setRequestedOrientation(android.content.pm.ActivityInfo.SCREEN_ORIENTATION_LANDSCAPE);
		phone.settle();
		MainActivity main = (MainActivity) phone.front();
		assertTrue(main.getSupportFragmentManager().findFragmentById(com.renvalix.fsci.R.id.container) instanceof GroupListFragment);
	}

	@Test
	public void appIconClosesAndOpensTheDrawer() {
		earlierRuns(1);
		phone.startLauncher();
		DrawerLayout layout = (DrawerLayout) phone.front().findViewById(com.renvalix.fsci.R.id.drawer_layout);
		// not yet learned: the drawer opens at start
		assertTrue(layout.isDrawerOpen(GravityCompat.START));
		assertTrue(phone.option("home"));
		phone.frames(60);
		assertFalse(layout.isDrawerOpen(GravityCompat.START));
		assertTrue(phone.option("home"));
		phone.frames(60);
		assertTrue(layout.isDrawerOpen(GravityCompat.START));
	}

	@Test
	public void aFingerOnASectionHeaderSelectsNothing() {
		earlierRuns(1);
		phone.startLauncher();
		DrawerLayout layout = (DrawerLayout) phone.front().findViewById(com.renvalix.fsci.R.id.drawer_layout);
		View header = phone.findView("Facebook");
		ListView drawerList = (ListView) header.getParent();
		long t = SystemClock.uptimeMillis();
		float x = header.getWidth() / 2f, y = header.getTop() + header.getHeight() / 2f;
		drawerList.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, x, y, 0));
		drawerList.dispatchTouchEvent(MotionEvent.obtain(t, t + 50, MotionEvent.ACTION_UP, x, y, 0));
		phone.frames(60);
		assertTrue(layout.isDrawerOpen(GravityCompat.START));
		assertFalse(drawerList.isItemChecked(drawerList.getPositionForView(header)));
	}

	@Test
	public void lockedItemsShowTheirLockMessage() {
		earlierRuns(1);
		phone.startLauncher();
		assertTrue(phone.drawer("Restore"));
		assertEquals("Backup is part of the full version.", ShadowToast.getTextOfLatestToast());
		assertTrue(phone.drawer("Facebook wizard"));
		assertEquals("Facebook is part of the full version.", ShadowToast.getTextOfLatestToast());
		assertEquals(MainActivity.class, phone.front().getClass());
	}

	@Test
	public void changelogOnlyAfterAnUpgrade() {
		installedVersion(5);
		earlierRuns(1);
		Settings2.setChangeLogVersion(phone.app, 4);
		assertEquals(ChangelogActivity.class, startAndSee());
	}

	@Test
	public void noChangelogForTheSameVersionOrNoneRecorded() {
		installedVersion(5);
		earlierRuns(1);
		Settings2.setChangeLogVersion(phone.app, 5);
		assertEquals(MainActivity.class, startAndSee());

		phone = new Phone(new PrintStream(new ByteArrayOutputStream()));
		installedVersion(5);
		earlierRuns(1);
		Settings2.setChangeLogVersion(phone.app, 0);
		assertEquals(MainActivity.class, startAndSee());
	}

	@Test
	public void commentPromptEveryFifteenthRunUntilDisabled() {
		earlierRuns(15);
		assertEquals(CommentActivity.class, startAndSee());
		assertEquals(0, phone.front().getIntent().getIntExtra("EXTRA_MANUAL", -1));
		assertEquals(16, Settings2.getUsageNumber(phone.app));
	}

	@Test
	public void noCommentPromptOnOtherRunsOrOnceDisabled() {
		earlierRuns(16);
		assertEquals(MainActivity.class, startAndSee());

		phone = new Phone(new PrintStream(new ByteArrayOutputStream()));
		earlierRuns(30);
		Settings2.disableCommentDisplay(phone.app);
		assertEquals(MainActivity.class, startAndSee());
	}

	@Test
	public void themeMenuActionOpensThemesWithoutStartUpScreens() {
		Intent intent = new Intent("com.welvono.fsci.thememenu");
		MainActivity main = (MainActivity) phone.launch(intent);
		assertEquals(MainActivity.class, phone.front().getClass());
		assertTrue(main.getSupportFragmentManager().findFragmentById(com.renvalix.fsci.R.id.container) instanceof ThemeListFragment);
		assertEquals(0, Settings2.getUsageNumber(phone.app));
		assertFalse(phone.front() instanceof IntroActivity);
	}
}
