/*
 * Server side of the IRemoteService binder interface. Attaching itself under the interface
 * descriptor lets asInterface hand a caller in the same process this object directly, while any
 * other binder is wrapped in a RemoteServiceProxy. onTransact decodes each incoming transaction,
 * reading arguments in the order the caller wrote them, and forwards them to registerCallback or
 * dispatchAction, which subclasses implement.
 */
package com.welvono.themekernel;

import android.os.Binder;
import android.os.Bundle;
import android.os.IBinder;
import android.os.IInterface;
import android.os.Parcel;

public abstract class IRemoteService$Stub extends Binder implements IRemoteService {
	public IRemoteService$Stub() {
		this.attachInterface(this, "com.welvono.themekernel.IRemoteService");
	}

	/**
	 * Returns null for a null binder. Otherwise it prefers the local object found by descriptor
	 * and falls back to wrapping the binder in a proxy.
	 */
	public static IRemoteService asInterface(IBinder iBinder) {
		IRemoteService s;
		if(iBinder != null) {
			IInterface iInterface = iBinder.queryLocalInterface("com.welvono.themekernel.IRemoteService");
			if(iInterface != null && iInterface instanceof IRemoteService) {
				s = (IRemoteService)iInterface;
			} else {
				s = new RemoteServiceProxy(iBinder);
			}
		} else {
			s = null;
		}

		return s;
	}

	public IBinder asBinder() {
		return this;
	}

	public boolean onTransact(int i, Parcel parcel, Parcel parcel1, int flags) {
		try {
			boolean flag;
			switch(i) {
			case 1:
				parcel.enforceInterface("com.welvono.themekernel.IRemoteService");
				IRemoteServiceCallback iRemoteServiceCallback = null;
				IBinder iBinder;
				// A null callback binder reaches registerCallback as null. A local callback is
				// used as is, and any other is wrapped in CallbackProxy.
				if((iBinder = parcel.readStrongBinder()) == null) {
					iRemoteServiceCallback = null;
				} else {
					IInterface iInterface = iBinder.queryLocalInterface("com.welvono.themekernel.IRemoteServiceCallback");
					if(iInterface != null && iInterface instanceof IRemoteServiceCallback) {
						iRemoteServiceCallback = (IRemoteServiceCallback)iInterface;
					} else {
						iRemoteServiceCallback = new CallbackProxy(iBinder);
					}
				}

				this.registerCallback(iRemoteServiceCallback);
				parcel1.writeNoException();
				flag = true;
				break;
			case 2:
				parcel.enforceInterface("com.welvono.themekernel.IRemoteService");
				int nWhat = parcel.readInt();
				Bundle bundle;
				// A leading int flags whether a Bundle follows: 0 means null, and any other value
				// means the Bundle's parcel data comes next.
				if(parcel.readInt() != 0) {
					bundle = (Bundle)Bundle.CREATOR.createFromParcel(parcel);
				} else {
					bundle = null;
				}

				this.dispatchAction(nWhat, bundle);
				parcel1.writeNoException();
				flag = true;
				break;
			// Answers a descriptor query by writing the interface name into the reply.
			case 1598968902:
				parcel1.writeString("com.welvono.themekernel.IRemoteService");
				flag = true;
				break;
			default:
				flag = super.onTransact(i, parcel, parcel1, flags);
			}

			return flag;
		} catch (Throwable throwable) {
			sneakyThrow(throwable);
			return false;
		}
	}

	/**
	 * The cast to T is erased at runtime, so any Throwable, including a checked one, escapes a
	 * method that declares none.
	 */
	private static <T extends Throwable> void sneakyThrow(Throwable t) throws T {
		throw (T) t;
	}
}
