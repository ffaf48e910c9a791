package com.welvono.themekernel;

import android.os.Bundle;
import android.os.IBinder;
import android.os.Parcel;
import android.os.RemoteException;

import java.util.List;

/**
 * Client side of IRemoteServiceCallback for a binder in another process. Writes each call in the
 * layout IRemoteServiceCallback$Stub.onTransact reads: transaction 1 getList, 2 handleAction.
 */
final class CallbackProxy implements IRemoteServiceCallback {
	private final IBinder remote;

	CallbackProxy(IBinder remote) {
		this.remote = remote;
	}

	public IBinder asBinder() {
		return remote;
	}

	public List getList() {
		Parcel data = Parcel.obtain();
		Parcel reply = Parcel.obtain();
		List list = null;
		try {
			data.writeInterfaceToken("com.welvono.themekernel.IRemoteServiceCallback");
			remote.transact(1, data, reply, 0);
			reply.readException();
			list = reply.createTypedArrayList(Feature.CREATOR);
		} catch (RemoteException e) {
			e.printStackTrace();
		} finally {
			reply.recycle();
			data.recycle();
		}
		return list;
	}

	public void handleAction(int what, Bundle extra) {
		Parcel data = Parcel.obtain();
		Parcel reply = Parcel.obtain();
		try {
			data.writeInterfaceToken("com.welvono.themekernel.IRemoteServiceCallback");
			data.writeInt(what);
			if (extra != null) {
				data.writeInt(1);
				extra.writeToParcel(data, 0);
			} else {
				data.writeInt(0);
			}
			remote.transact(2, data, reply, 0);
			reply.readException();
		} catch (RemoteException e) {
			e.printStackTrace();
		} finally {
			reply.recycle();
			data.recycle();
		}
	}
}
