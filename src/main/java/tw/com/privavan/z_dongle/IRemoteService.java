/*
 * Defines a Binder contract for registering and unregistering a callback, with both the calling
 * and the serving side in one type. A client gets an IRemoteService from Stub.asInterface. Across
 * processes this is a Proxy, which writes the interface token and the callback's binder into a
 * Parcel and calls transact with a fixed code. In the serving process Binder dispatches to
 * Stub.onTransact, which checks the token, rebuilds the callback with
 * IRemoteServiceCallback.Stub.asInterface and calls the subclass's method. Both sides must agree
 * on DESCRIPTOR and on the codes.
 */
package tw.com.privavan.z_dongle;

import android.os.Binder;
import android.os.IBinder;
import android.os.IInterface;
import android.os.Parcel;
import android.os.RemoteException;

/**
 * Binder interface through which a client registers for Z-service notifications.
 */
public interface IRemoteService extends IInterface {

	public void registerCallback( IRemoteServiceCallback cb )
	throws RemoteException;

	public void unregisterCallback( IRemoteServiceCallback cb )
	throws RemoteException;

	/** Local-side IPC implementation stub class. */
    public static abstract class Stub extends Binder implements IRemoteService {
        private static final String DESCRIPTOR = "tw.com.privavan.z_dongle.IRemoteService";

        /** Construct the stub and attach it to the interface. */
        public Stub() {
            // Attaching under DESCRIPTOR lets queryLocalInterface in asInterface return this
            // object directly to callers in the same process.
            this.attachInterface(this, DESCRIPTOR);
        }

        /**
         * Cast an IBinder object into an <code>IRemoteService</code> interface, generating a
         * proxy if needed.
         */
        public static IRemoteService asInterface(IBinder obj) {
            if (obj == null)
                return null;

            IInterface iin = obj.queryLocalInterface(DESCRIPTOR);

            if (iin != null && iin instanceof IRemoteService)
                return ((IRemoteService) iin);

            // A binder with no matching local interface belongs to another process, so its calls
            // are marshalled through a Proxy.
            return new Proxy(obj);
        }

        @Override
        public IBinder asBinder() {
            return this;
        }

        @Override
        public boolean onTransact(int code, Parcel data, Parcel reply, int flags)
                throws RemoteException {

            switch (code) {
                case INTERFACE_TRANSACTION: {
                    reply.writeString(DESCRIPTOR);
                    return true;
                }

                case TRANSACTION_registerCallback: {
                    // enforceInterface rejects a Parcel whose token is not DESCRIPTOR, so a call
                    // meant for another interface does not run here.
                    data.enforceInterface(DESCRIPTOR);
                    IRemoteServiceCallback cb = IRemoteServiceCallback.Stub.asInterface(data.readStrongBinder());
                    this.registerCallback(cb);
                    reply.writeNoException();
                    return true;
                }

                case TRANSACTION_unregisterCallback: {
                    data.enforceInterface(DESCRIPTOR);
                    IRemoteServiceCallback cb = IRemoteServiceCallback.Stub.asInterface(data.readStrongBinder());
                    this.unregisterCallback(cb);
                    reply.writeNoException();
                    return true;
                }
            }
            return super.onTransact(code, data, reply, flags);
        }

        private static class Proxy implements IRemoteService {
            private IBinder mRemote;

            Proxy(IBinder remote) {
                mRemote = remote;
            }

            @Override
            public IBinder asBinder() {
                return mRemote;
            }

            public String getInterfaceDescriptor() {
                return DESCRIPTOR;
            }

            @Override
            public void registerCallback( IRemoteServiceCallback cb )
			throws RemoteException {
                Parcel _data = Parcel.obtain();
                Parcel _reply = Parcel.obtain();
                try {
                    _data.writeInterfaceToken(DESCRIPTOR);
                    // A null callback is sent as a null binder instead of failing on the caller's
                    // side.
                    _data.writeStrongBinder(cb != null ? cb.asBinder() : null);
                    mRemote.transact(Stub.TRANSACTION_registerCallback, _data, _reply, 0);
                    // readException rethrows here any exception the service wrote into the reply.
                    _reply.readException();
                } finally {
                    // Both Parcels come from a pool and go back to it in finally, even when
                    // transact or readException throws.
                    _reply.recycle();
                    _data.recycle();
                }
			}

            @Override
            public void unregisterCallback( IRemoteServiceCallback cb )
			throws RemoteException {
                Parcel _data = Parcel.obtain();
                Parcel _reply = Parcel.obtain();
                try {
                    _data.writeInterfaceToken(DESCRIPTOR);
                    _data.writeStrongBinder(cb != null ? cb.asBinder() : null);
                    mRemote.transact(Stub.TRANSACTION_unregisterCallback, _data, _reply, 0);
                    _reply.readException();
                } finally {
                    _reply.recycle();
                    _data.recycle();
                }
			}
        }

        /**
         * Codes count up from FIRST_CALL_TRANSACTION in method order. Proxy and Stub both take
         * them from here, so a peer that numbers them differently would reach the wrong method.
         */
        static final int TRANSACTION_registerCallback = (IBinder.FIRST_CALL_TRANSACTION + 0);
        static final int TRANSACTION_unregisterCallback = (IBinder.FIRST_CALL_TRANSACTION + 1);
    }
}
