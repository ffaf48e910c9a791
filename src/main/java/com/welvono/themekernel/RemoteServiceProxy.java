package com.welvono.themekernel;

import android.os.Bundle;
import android.os.IBinder;
import android.os.Parcel;
import android.os.RemoteException;

/**
 * Client side of IRemoteService for a binder in another process. Writes each call in the layout
 * IRemoteService$Stub.onTransact reads: transaction 1 registerCallback, 2 dispatchAction.
 */
final class RemoteServiceProxy implements IRemoteService {
	private final IBinder remote;

	RemoteServiceProxy(IBinder remote) {
		this.remote = remote;
	}

	public IBinder asBinder() {
		return remote;
	}

	public void registerCallback(IRemoteServiceCallback cb) {
		Parcel data = Parcel.obtain();
		Parcel reply = Parcel.obtain();
		try {
			data.writeInterfaceToken("com.welvono.themekernel.IRemoteService");
			data.writeStrongBinder(cb != null ? cb.asBinder() : null);
			remote.transact(1, data, reply, 0);
			reply.readException();
		} catch (RemoteException e) {
			e.printStackTrace();
		} finally {
			reply.recycle();
			data.recycle();
		}
	}

	public void dispatchAction(int what, Bundle extra) {
		Parcel data = Parcel.obtain();
		Parcel reply = Parcel.obtain();
		try {
			data.writeInterfaceToken("com.welvono.themekernel.IRemoteService");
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
