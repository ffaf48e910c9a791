/*
 * Adapts any object to the ViewBuilder interface by reflection. The constructor looks up each
 * expected public method on the target's class once, by name and parameter types, and each
 * interface method later invokes the stored Method on the target. A method the target lacks is
 * stored as null, so invoking it throws. Each wrapper catches every exception, prints the stack
 * trace and returns null, false or nothing, which lets a target implement any subset of the
 * methods.
 */
package com.welvono.fsci.view.view;

import android.content.Context;
import android.content.Intent;
import android.view.View;

import com.welvono.themekernel.ViewBuilder;

import java.lang.reflect.Method;

public class ViewReflector implements ViewBuilder {
	/**
	 * The object that every stored Method is invoked on; it is set once, in the constructor.
	 */
	private Object target;

	private Method incomingCallViewMethod;
	private Method outgoingCallViewMethod;

	private Method incomingMessageViewMethod;
	private Method missedCallsViewMethod;
	private Method callAnsweredMethod;
	private Method updateMissedCallsViewMethod;
	private Method surfaceChangedMethod;
	private Method showFeatureBarMethod;
	private Method settingsIntentMethod;

	public ViewReflector(Object target) {
		this.target = target;

		// Lookups use the runtime class, so public methods that the target inherits from its
		// superclasses are found as well.
		Class<?> targetClass = target.getClass();

		incomingCallViewMethod = findMethod(targetClass, "getIncomingCallView");
		outgoingCallViewMethod = findMethod(targetClass, "getOutgoingCallView");

		incomingMessageViewMethod = findMethod(targetClass, "getIncomingMessageView");
		missedCallsViewMethod = findMethod(targetClass, "getMissedCallsView");
		callAnsweredMethod = findMethod(targetClass, "onCallAnswered");
		updateMissedCallsViewMethod = findMethod(targetClass, "onUpdateMissedCallsView");

		// The parameter types must match exactly, so a target declaring onSurfaceChanged(Integer,
		// Integer) is not found and this field stays null.
		surfaceChangedMethod = findMethod(targetClass, "onSurfaceChanged", int.class, int.class);

		showFeatureBarMethod = findMethod(targetClass, "showFeatureBar");

		settingsIntentMethod = findMethod(targetClass, "getSettingsIntent", Context.class);
	}

	/**
	 * Returns null instead of throwing when getMethod fails, for example with
	 * NoSuchMethodException for an absent or non-public method.
	 */
	private Method findMethod(Class<?> targetClass, String name, Class<?>... paramTypes) {
		Method m = null;

		try {
			m = targetClass.getMethod(name, paramTypes);
		} catch (Exception e) {
			// the theme does not provide this method
		}

		return m;
	}

	public Intent getSettingsIntent(Context c) {
		Intent i = null;

		try {
			// If the target returns something other than an Intent, the cast throws
			// ClassCastException and the catch turns it into a null result.
			i = (Intent) settingsIntentMethod.invoke(target, c);
		} catch (Exception e1) {
			e1.printStackTrace();
			i = null;
		}

		return i;
	}
	@Override
	public View getIncomingCallView() {

		View view = null;

		try {
			view = (View) incomingCallViewMethod.invoke(target);
		} catch (Exception e1) {
			e1.printStackTrace();
			view = null;
		}

		return view;
	}

	@Override
	public View getIncomingMessageView() {

		View view = null;

		try {
			view = (View) incomingMessageViewMethod.invoke(target);
		} catch (Exception e1) {
			e1.printStackTrace();
			view = null;
		}

		return view;
	}

	@Override
	public View getMissedCallsView() {

		View view = null;

		try {
			view = (View) missedCallsViewMethod.invoke(target);
		} catch (Exception e1) {
			e1.printStackTrace();
			view = null;
		}

		return view;
	}

	@Override
	public View getOutgoingCallView() {

		View view = null;

		try {
			view = (View) outgoingCallViewMethod.invoke(target);
		} catch (Exception e1) {
			e1.printStackTrace();
			view = null;
		}

		return view;
	}

	@Override
	public void onCallAnswered() {
		try {
			callAnsweredMethod.invoke(target);
		} catch (Exception e1) {
			e1.printStackTrace();
		}

	}

	@Override
	public void onSurfaceChanged(int width, int height) {
		try {
			// width and height are autoboxed to Integer for invoke.
			surfaceChangedMethod.invoke(target, width, height);
		} catch (Exception e1) {
			e1.printStackTrace();
		}
	}

	@Override
	public void onUpdateMissedCallsView() {
		try {
			updateMissedCallsViewMethod.invoke(target);
		} catch (Exception e1) {
			e1.printStackTrace();
		}
	}

	@Override
	public boolean showFeatureBar() {
		boolean showFeatureBar = false;

		try {
			// If the target returns null, unboxing it throws, and the catch then reports false.
			showFeatureBar = (Boolean) showFeatureBarMethod.invoke(target);
		} catch (Exception e1) {
			e1.printStackTrace();
			showFeatureBar = false;
		}

		return showFeatureBar;
	}
}
