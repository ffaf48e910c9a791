package com.welvono.fsci.themes.slider;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Canvas;
import android.os.Parcel;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.widget.TextView;

import com.welvono.fsci.Phone;
import com.welvono.themekernel.design.FeatureTextView;
import com.welvono.themekernel.generic.GenericBitmapSurfaceView;
import com.welvono.themekernel.view.featurebar.Feature;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

import java.io.ByteArrayOutputStream;
import java.io.PrintStream;

/** The slider theme's test screen (GenericThemeTestHarness with the fake data). */
@RunWith(RobolectricTestRunner.class)
public class SliderThemeActivityTest {
	private Phone phone;

	@Before
	public void setUp() {
		phone = new Phone(new PrintStream(new ByteArrayOutputStream()));
	}

	private Activity open(int windowType) {
		Intent intent = new Intent(phone.app, SliderThemeActivity.class);
		intent.putExtra("WINDOW_TYPE", windowType);
		return phone.launch(intent);
	}

	private String shown(String id) {
		TextView v = (TextView) phone.findView(id);
		return v == null ? null : String.valueOf(v.getText());
	}

	@Test
	public void incomingCallShowsTheFakeCallerAndTheLeftTabAnswers() {
		Activity a = open(0);
		assertEquals("Caller's name (10)", shown("name"));
		assertEquals("0600000000", shown("phone"));

		phone.drag("slider", "right");
		SliderSurfaceView slider = (SliderSurfaceView) phone.findView("slider");
		assertTrue(slider != null && !a.isFinishing());
	}

	@Test
	public void rightTabEndsTheTestScreen() {
		Activity a = open(0);
		phone.drag("slider", "left");
		assertTrue(a.isFinishing());
	}

	@Test
	public void incomingCallWithoutDetailsShowsNoNameOrNumber() {
		open(5);
		assertTrue(phone.findView("slider") instanceof SliderSurfaceView);
		assertEquals("", shown("name"));
		assertEquals("", shown("phone"));
	}

	@Test
	public void outgoingCallOffersOnlyTheEndTab() {
		Activity a = open(1);
		assertEquals("Caller's name (10)", shown("name"));
		phone.drag("slider", "right");
		assertTrue(!a.isFinishing());
		phone.drag("slider", "left");
		assertTrue(a.isFinishing());
	}

	@Test
	@Config(qualifiers = "xhdpi")
	public void featureBarLabelIsTwelveScaledPixels() {
		assertEquals(24.0f, new FeatureTextView(phone.app).getTextSize(), 0.5f);
	}

	@Test
	public void bitmapSurfaceViewTakesATouchAndASizeChange() {
		GenericBitmapSurfaceView v = new GenericBitmapSurfaceView(phone.app) {
			@Override
			protected void onDraw(Canvas canvas, float deltaT) {
			}
		};
		long t = SystemClock.uptimeMillis();
		assertTrue(v.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, 10, 10, 0)));
		v.layout(0, 0, 100, 200);
		assertEquals(100.0, v.getScreenWidth(), 0.0);
	}

	@Test
	public void featureBarFeatureKeepsItsExtraThroughAParcel() {
		Parcel p = Parcel.obtain();
		new Feature("Info", 7, "5551234").writeToParcel(p, 0);
		p.setDataPosition(0);
		Feature f = (Feature) Feature.CREATOR.createFromParcel(p);
		p.recycle();
		assertEquals("Info", f.getLabel());
		assertEquals("5551234", f.getExtra());
	}
}
