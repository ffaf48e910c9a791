/*
 * Receiving side of the callback interface. onTransact maps transaction 1 to getList and writes
 * the result as a typed list after the no-exception marker. It maps transaction 2 to handleAction,
 * with an int and an optional Bundle. Unlike IRemoteService$Stub, this class offers no
 * asInterface.
 */
package com.welvono.themekernel;

import android.os.Binder;
import android.os.Bundle;
import android.os.IBinder;
import android.os.Parcel;

import java.util.List;

public abstract class IRemoteServiceCallback$Stub extends Binder implements IRemoteServiceCallback {
	public IRemoteServiceCallback$Stub() {
		this.attachInterface(this, "com.welvono.themekernel.IRemoteServiceCallback");
	}

	public IBinder asBinder() {
		return this;
	}

	public boolean onTransact(int i, Parcel parcel, Parcel parcel1, int flags) {
		try {
			boolean flag;
			switch(i) {
			case 1:
				parcel.enforceInterface("com.welvono.themekernel.IRemoteServiceCallback");
				List list = this.getList();
				parcel1.writeNoException();
				// writeTypedList needs every element to be Parcelable, such as Feature.
				parcel1.writeTypedList(list);
				flag = true;
				break;
			case 2:
				parcel.enforceInterface("com.welvono.themekernel.IRemoteServiceCallback");
				int nWhat = parcel.readInt();
				Bundle bundle;
				// Same presence flag as in the service stub: 0 means no Bundle, and anything else
				// means Bundle data follows.
				if(parcel.readInt() != 0) {
					bundle = (Bundle)Bundle.CREATOR.createFromParcel(parcel);
				} else {
					bundle = null;
				}

				this.handleAction(nWhat, bundle);
				parcel1.writeNoException();
				flag = true;
				break;
			case 1598968902:
				parcel1.writeString("com.welvono.themekernel.IRemoteServiceCallback");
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

	private static <T extends Throwable> void sneakyThrow(Throwable t) throws T {
		throw (T) t;
	}
}
