/*
 * Opens a call screen or settings screen that an external skin package provides, by binding to a
 * remote service in that package. showScreen and showSettings record a mode and then bind using
 * the action "com.welvono.fsci.skin", restricted to the skin's package. showScreen also fills a
 * Bundle with the window type, button labels and caller texts. The connection and callback objects
 * both receive this manager, so remoteService, bundle, mode and callEvent are state they share
 * with it. bindService connects asynchronously, so callRemote can only run once remoteService has
 * been assigned.
 */
package com.welvono.fscikernel.service;

import android.content.Context;
import android.content.Intent;
import android.content.ServiceConnection;
import android.os.Bundle;
import android.os.RemoteException;

import com.welvono.fscikernel.R;
import com.welvono.kernel.tools.Log;
import com.welvono.themekernel.IRemoteService;
import com.welvono.themekernel.IRemoteServiceCallback;

public class ThemeManager
{
	final FSCIService service;
	IRemoteService remoteService;
	/**
	 * Screen parameters built by showScreen; showSettings leaves whatever value was there before.
	 */
	Bundle bundle;
	/**
	 * Set to 0 by showScreen and to 1 by showSettings before binding.
	 */
	int mode;
	CallEventDetail callEvent;
	boolean connected = false;

	public ThemeManager(FSCIService service)
	{
		Log.debug("ThemeService");
		this.service = service;
	}
	
	final IRemoteServiceCallback callback = new ThemeCallback(this);

	private final ServiceConnection serviceConnection = new ThemeServiceConnection(this);
	
	private String getResourceString(int id)
	{
		return service.context.getString(id);
	}
	
	private void bindSkin(String skinId)
	{
		// setPackage limits the implicit action to the package named by skinId; BIND_AUTO_CREATE
		// starts that service if it is not running.
		Intent i = new Intent("com.welvono.fsci.skin");
		i.setPackage(skinId);
		service.context.bindService(i, serviceConnection, Context.BIND_AUTO_CREATE);
	}
	
	public final void callRemote() throws RemoteException
	{
		remoteService.showScreen();
	}
	
	public final void showSettings(String skin)
	{
		Log.debugFormat("showSettings (%s)", skin);
		mode = 1;
		bindSkin(skin);
	}
	
	public final void showScreen(String skin, String path, CallEventDetail callEvent)
	{
		Log.debugFormat("showScreen (%s)", skin);
		this.callEvent = callEvent;
		mode = 0;
		bindSkin(skin);

		Bundle bundle = new Bundle();
		bundle.putString("PARAM_PICTURE_PATH", path);
		// A non-null message gives window type 2 with two buttons, otherwise an outgoing call
		// gives type 1 with only a dismiss label in slot 1, otherwise type 0 with answer and
		// dismiss, e.g. an incoming call with no message yields type 0.
		if ( callEvent.message!=null )
		{
			bundle.putInt("PARAM_WINDOW_TYPE", 2);
			bundle.putString("PARAM_BUTTON_0", getResourceString(R.string.careful));
			bundle.putString("PARAM_BUTTON_1", getResourceString(R.string.close));
		}
		else
		if ( callEvent.outgoingCall )
		{
			bundle.putInt("PARAM_WINDOW_TYPE", 1);
			bundle.putString("PARAM_BUTTON_1", getResourceString(R.string.dismiss));
		}
		else
		{
			bundle.putInt("PARAM_WINDOW_TYPE", 0);
			bundle.putString("PARAM_BUTTON_0", getResourceString(R.string.answer));
			bundle.putString("PARAM_BUTTON_1", getResourceString(R.string.dismiss));
		}
		
		
		bundle.putString("PARAM_TEXT_0", callEvent.contactName);
		bundle.putString("PARAM_TEXT_1", callEvent.phoneNumber);
		// Written even when message is null, in which case the key simply holds null.
		bundle.putString("PARAM_TEXT_2", callEvent.message);
		
		this.bundle=bundle;
	}




}
