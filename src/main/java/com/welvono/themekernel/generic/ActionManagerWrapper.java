/*
 * Adapts any object that has a public action(int) method to ActionHandler: the method is looked up
 * once by reflection, then invoked on every call.
 */
package com.welvono.themekernel.generic;

import com.welvono.themekernel.ActionHandler;

import java.lang.reflect.Method;

public class ActionManagerWrapper implements ActionHandler {
	private Object mAm;
	private Method mAction;

	public ActionManagerWrapper(Object actionHandler) throws NoSuchMethodException {
		mAm = actionHandler;
		Class<?> c = mAm.getClass();
		// getMethod finds only public methods, inherited ones included, that take an int; if none
		// exists the constructor throws NoSuchMethodException.
		mAction = c.getMethod("action", Integer.TYPE);
	}

	@Override
	public void action(int resID) {
		try {
			// Any invocation failure is printed and otherwise ignored.
			mAction.invoke(mAm, resID);
		} catch (Exception e) {
			e.printStackTrace();
		}
	}
}
