/*
 * Serves a plugin theme's views by asking PluginViewFactory for a fresh delegate on every view
 * request and keeping the latest one. The lifecycle callbacks and showFeatureBar go to that stored
 * delegate, so one of the get*View methods must run first. After that, the callbacks reach
 * whichever delegate made the most recent view.
 */
package com.welvono.fsci.view.view;

import android.content.Context;
import android.view.View;

import com.welvono.fsci.controller.service.PluginViewFactory;
import com.welvono.fsci.model.ThemeInfo2;
import com.welvono.themekernel.ActionHandler;
import com.welvono.themekernel.DataSource;
import com.welvono.themekernel.ViewBuilder;

public class LazyThemeViewBuilder implements ViewBuilder {

	private Context context;
	private DataSource dataProvider;
	private ActionHandler actionManager;
	private ThemeInfo2 themeInfo;
	/**
	 * Replaced on every view request; null until the first one.
	 */
	private ViewReflector delegate;

	public LazyThemeViewBuilder(Context context, ThemeInfo2 themeInfo,DataSource dataProvider, ActionHandler actionManager) {
		this.context=context;
		this.dataProvider=dataProvider;
		this.actionManager=actionManager;
		this.themeInfo=themeInfo;
	}

	@Override
	public View getIncomingCallView() {
		delegate = PluginViewFactory.createPluginView(context, themeInfo, dataProvider, actionManager);
		return delegate.getIncomingCallView();
	}

	@Override
	public View getIncomingMessageView() {
		delegate = PluginViewFactory.createPluginView(context, themeInfo, dataProvider, actionManager);
		return delegate.getIncomingMessageView();
	}

	@Override
	public View getMissedCallsView() {
		View result = null;
		// Any exception from creating the delegate or its view is swallowed and the caller gets
		// null. If creation fails, delegate keeps its previous value. The other view getters let
		// exceptions propagate.
		try {
			delegate = PluginViewFactory.createPluginView(context, themeInfo, dataProvider, actionManager);
			result = delegate.getMissedCallsView();
		} catch (Exception e) {
		}
		return result;
	}

	@Override
	public View getOutgoingCallView() {
		delegate = PluginViewFactory.createPluginView(context, themeInfo, dataProvider, actionManager);
		return delegate.getOutgoingCallView();
	}

	@Override
	public void onCallAnswered() {
		delegate.onCallAnswered();
	}

	@Override
	public void onSurfaceChanged(int width, int height) {
		delegate.onSurfaceChanged(width, height);
	}

	@Override
	public void onUpdateMissedCallsView() {
		delegate.onUpdateMissedCallsView();
	}

	@Override
	public boolean showFeatureBar() {
		return delegate.showFeatureBar();
	}
}
