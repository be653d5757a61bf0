/*
 * Declares a Binder callback that carries one string notification between processes. Stub is the
 * receiving side: onTransact checks the interface token, reads the string and hands it to
 * onZServiceNotification. Proxy is the sending side: it writes the same token and the string, then
 * makes the transaction. asInterface returns the local object when the binder lives in the same
 * process, and a Proxy otherwise.
 */
package tw.com.privavan.z_dongle;

import android.os.Binder;
import android.os.IBinder;
import android.os.IInterface;
import android.os.Parcel;
import android.os.RemoteException;

/**
 * Binder callback interface for Z-service notifications.
 */
public interface IRemoteServiceCallback extends IInterface {
	
	public void onZServiceNotification( String notification )
	throws RemoteException;
	
	/** Local-side IPC implementation stub class. */
    public static abstract class Stub extends Binder implements IRemoteServiceCallback {
        /**
         * Both sides write and check this token, so the Stub and the Proxy must use the identical
         * string or enforceInterface rejects the call.
         */
        private static final String DESCRIPTOR = "tw.com.privavan.z_dongle.IRemoteServiceCallback";

        /** Construct the stub and attach it to the interface. */
        public Stub() {
            this.attachInterface(this, DESCRIPTOR);
        }

        /**
         * Cast an IBinder object into an <code>IRemoteServiceCallback</code>
         * interface, generating a proxy if needed.
         */
        public static IRemoteServiceCallback asInterface(IBinder obj) {
            if (obj == null)
                return null;

            // The constructor's attachInterface is what makes this return the Stub itself for an
            // in-process binder, so such calls skip parceling entirely.
            IInterface iin = obj.queryLocalInterface(DESCRIPTOR);

            if (iin != null && iin instanceof IRemoteServiceCallback)
                return ((IRemoteServiceCallback) iin);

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
                // Answers the framework's descriptor query with the token, without running any
                // callback code.
                case INTERFACE_TRANSACTION: {
                    reply.writeString(DESCRIPTOR);
                    return true;
                }

                case TRANSACTION_onZServiceNotification: {
                    // Throws if the caller's leading token differs, before any of the payload is
                    // read.
                    data.enforceInterface(DESCRIPTOR);
                    String notification = data.readString();
                    this.onZServiceNotification(notification);
                    // Marks success in the reply so that the Proxy's readException returns
                    // normally.
                    reply.writeNoException();
                    return true;
                }
            }
            // Any other code goes to the Binder default handling, which reports it as not handled.
            return super.onTransact(code, data, reply, flags);
        }

        private static class Proxy implements IRemoteServiceCallback {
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
            public void onZServiceNotification( String notification )
			throws RemoteException {
                Parcel _data = Parcel.obtain();
                Parcel _reply = Parcel.obtain();
                try {
                    // Write order must match the read order in onTransact: the token first, then
                    // the notification string.
                    _data.writeInterfaceToken(DESCRIPTOR);
                    _data.writeString(notification);
                    mRemote.transact(Stub.TRANSACTION_onZServiceNotification, _data, _reply, 0);
                    // Rethrows on this side any exception that the remote onTransact recorded in
                    // the reply.
                    _reply.readException();
                } finally {
                    // Both parcels go back to the pool in finally, so a failing transact still
                    // releases them.
                    _reply.recycle();
                    _data.recycle();
                }
			}
        }

        /**
         * The only method is numbered from the first user transaction code, and both sides use
         * this constant.
         */
        static final int TRANSACTION_onZServiceNotification = (IBinder.FIRST_CALL_TRANSACTION + 0);
    }
}
