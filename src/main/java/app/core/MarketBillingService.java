/*
 * Binder plumbing for one remote call, sendBillingRequest, which passes a Bundle and gets a Bundle
 * back. Stub receives the call in the service and Proxy makes it from a client. Both write a
 * Bundle as an int flag, 0 for null and 1 followed by its contents, so each side reads what the
 * other wrote.
 */
package app.core;

import android.os.Binder;
import android.os.Bundle;
import android.os.IBinder;
import android.os.IInterface;
import android.os.Parcel;
import android.os.RemoteException;

/**
 * The market's in-app billing service, as its AIDL interface
 * com.android.vending.billing.IMarketBillingService describes it.
 */
public interface MarketBillingService extends IInterface {

	public Bundle sendBillingRequest(Bundle bundle) throws RemoteException;

	/**
	 * The service side; asInterface gives the service itself in the same process and a proxy over
	 * the binder otherwise.
	 */
	public static abstract class Stub extends Binder implements MarketBillingService {
		private static final String DESCRIPTOR = "com.android.vending.billing.IMarketBillingService";
		static final int TRANSACTION_sendBillingRequest = IBinder.FIRST_CALL_TRANSACTION;

		public Stub() {
			// Registers this object under the descriptor, which lets asInterface find it in the
			// same process.
			attachInterface(this, DESCRIPTOR);
		}

		public static MarketBillingService asInterface(IBinder binder) {
			if (binder == null) {
				return null;
			}
			IInterface local = binder.queryLocalInterface(DESCRIPTOR);
			if (local instanceof MarketBillingService) {
				return (MarketBillingService) local;
			}
			return new Proxy(binder);
		}

		public IBinder asBinder() {
			return this;
		}

		@Override
		protected boolean onTransact(int code, Parcel data, Parcel reply, int flags) throws RemoteException {
			// INTERFACE_TRANSACTION answers with the descriptor; unknown codes fall to Binder's
			// handling.
			switch (code) {
			case INTERFACE_TRANSACTION:
				reply.writeString(DESCRIPTOR);
				return true;
			case TRANSACTION_sendBillingRequest:
				// Refuses a parcel whose interface token is not this descriptor.
				data.enforceInterface(DESCRIPTOR);
				Bundle request = data.readInt() != 0 ? Bundle.CREATOR.createFromParcel(data) : null;
				Bundle result = sendBillingRequest(request);
				// Written before the result, matching the proxy's readException before it reads
				// the flag.
				reply.writeNoException();
				writeBundle(reply, result);
				return true;
			}
			return super.onTransact(code, data, reply, flags);
		}

		static void writeBundle(Parcel parcel, Bundle bundle) {
			if (bundle == null) {
				parcel.writeInt(0);
			} else {
				parcel.writeInt(1);
				bundle.writeToParcel(parcel, 0);
			}
		}

		private static class Proxy implements MarketBillingService {
			private final IBinder remote;

			Proxy(IBinder remote) {
				this.remote = remote;
			}

			public IBinder asBinder() {
				return remote;
			}

			public Bundle sendBillingRequest(Bundle bundle) throws RemoteException {
				Parcel data = Parcel.obtain();
				Parcel reply = Parcel.obtain();
				// Both parcels are recycled in the finally block, also when transact or
				// readException throws.
				try {
					data.writeInterfaceToken(DESCRIPTOR);
					writeBundle(data, bundle);
					remote.transact(TRANSACTION_sendBillingRequest, data, reply, 0);
					reply.readException();
					return reply.readInt() != 0 ? Bundle.CREATOR.createFromParcel(reply) : null;
				} finally {
					reply.recycle();
					data.recycle();
				}
			}
		}
	}
}
