/*
 * Binder interface through which clients register one callback and send numbered actions with an
 * optional Bundle.
 */
package com.welvono.themekernel;

import android.os.Bundle;
import android.os.IInterface;

public interface IRemoteService extends IInterface {
	public void registerCallback(IRemoteServiceCallback cb);

	public void dispatchAction(int what, Bundle extra);
}
