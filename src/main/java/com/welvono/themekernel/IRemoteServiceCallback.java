/*
 * Callback that the service side calls into: getList supplies a list, and handleAction receives
 * numbered actions.
 */
package com.welvono.themekernel;

import android.os.Bundle;
import android.os.IInterface;

import java.util.List;

public interface IRemoteServiceCallback extends IInterface {

	public List getList();

	public void handleAction(int what, Bundle extra);
			
}
