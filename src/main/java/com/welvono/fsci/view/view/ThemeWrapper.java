/*
 * Exposes an arbitrary plugin object as an AbstractTheme through reflection. The constructor looks
 * up each expected public method once, by name and parameter types, and caches the Method objects.
 * Each interface call then invokes the cached method on the plugin. A method the plugin lacks
 * leaves a null Method; any failure during a call, including that null, is caught, printed, and
 * turned into null or false.
 */
package com.welvono.fsci.view.view;

import android.content.Context;
import android.content.Intent;
import android.view.View;

import com.welvono.themekernel.AbstractTheme;

import java.lang.reflect.Method;

public class ThemeWrapper implements AbstractTheme {
	
	/**
	 * Must be non-null, because the constructor calls getClass on it.
	 */
	private Object mTheme;

	private Method mGetIncomingCallView;
	private Method mGetOutgoingCallView;
	private Method mGetIncomingMessageView;
	private Method mGetMissedCallsView;
	private Method mOnCallAnswered;
	private Method mOnUpdateMissedCallsView;
	private Method mOnSurfaceChanged;
	private Method mShowFeatureBar;
	private Method mGetSettingsIntent;

	public ThemeWrapper(Object pluginObject) throws SecurityException,
			NoSuchMethodException {

		mTheme = pluginObject;
		Class<?> pluginClass = mTheme.getClass();
		mGetIncomingCallView = getMethod(pluginClass,"getIncomingCallView");
		mGetOutgoingCallView = getMethod(pluginClass,"getOutgoingCallView");
		mGetIncomingMessageView = getMethod(pluginClass,"getIncomingMessageView");
		mGetMissedCallsView = getMethod(pluginClass,"getMissedCallsView");
		mOnCallAnswered = getMethod(pluginClass,"onCallAnswered");
		mOnUpdateMissedCallsView = getMethod(pluginClass,"onUpdateMissedCallsView");
		// The parameters are primitive int, so a plugin must declare onSurfaceChanged(int, int);
		// Integer parameters would not match.
		mOnSurfaceChanged = getMethod(pluginClass,"onSurfaceChanged", new Class[] { Integer.TYPE, Integer.TYPE });
		mShowFeatureBar = getMethod(pluginClass,"showFeatureBar");
		// The parameter type must be exactly Context, since getMethod matches declared parameter
		// types.
		mGetSettingsIntent=getMethod(pluginClass,"getSettingsIntent",Context.class);
	}

	private Method getMethod(Class<?> pluginClass,String methodName,Class<?>... parameterTypes) {
		Method m = null;
		try {
			// Class.getMethod finds only public methods, inherited ones included; a failed lookup
			// leaves m null instead of throwing.
			m = pluginClass.getMethod(methodName,parameterTypes);
		} catch (Exception e) {
		}
		return m;
	}

	@Override
	public View getIncomingCallView() {
		View view = null;
		try {
			view = (View) mGetIncomingCallView.invoke(mTheme);
		} catch (Exception e) {
			e.printStackTrace();
		}
		return view;
	}

	@Override
	public View getOutgoingCallView() {
		View view = null;
		try {
			view = (View) mGetOutgoingCallView.invoke(mTheme);
		} catch (Exception e) {
			e.printStackTrace();
		}
		return view;
	}

	@Override
	public View getIncomingMessageView() {
		View view = null;
		try {
			view = (View) mGetIncomingMessageView.invoke(mTheme);
		} catch (Exception e) {
			e.printStackTrace();
		}
		return view;
	}

	@Override
	public void onCallAnswered() {
		try {
			mOnCallAnswered.invoke(mTheme);
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	@Override
	public View getMissedCallsView() {
		View view=null;
		try {
			view = (View) mGetMissedCallsView.invoke(mTheme);
		} catch (Exception e) {
			e.printStackTrace();
		}
		return view;
	}
	
	@Override
	public boolean showFeatureBar() {
		boolean state = false;
		try {
			// The result is unboxed from Boolean; a null result throws inside the try, so state
			// stays false.
			state = (Boolean) mShowFeatureBar.invoke(mTheme);
		} catch (Exception e) {
			e.printStackTrace();
		}
		return state;
	}

	@Override
	public void onUpdateMissedCallsView() {
		try {
			mOnUpdateMissedCallsView.invoke(mTheme);
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	@Override
	public void onSurfaceChanged(int w, int h) {
		try {
			// w and h are autoboxed into the invoke arguments.
			mOnSurfaceChanged.invoke(mTheme, w, h);
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	@Override
	public Intent getSettingsIntent(Context context) {
		Intent i=null;
		try {
			i= (Intent) mGetSettingsIntent.invoke(mTheme, context);
		} catch (Exception e) {
			e.printStackTrace();
		}
		return i;
	}
	
	

}
