/*
 * Defines the Binder contract for sending commands to the dongle service, with a caller-side Proxy
 * and a service-side Stub in one type. Stub.asInterface returns the local object inside the same
 * process and a Proxy otherwise. Each Proxy method writes the interface token and its arguments
 * into a Parcel, then calls transact with its code. Stub.onTransact checks the token, reads the
 * arguments back in the same order and calls the subclass's method. It writes any result after the
 * no-exception marker.
 */
package tw.com.privavan.z_dongle;

import android.os.Binder;
import android.os.IBinder;
import android.os.IInterface;
import android.os.Parcel;
import android.os.RemoteException;

/**
 * Binder interface through which a client sends commands to the Z-Wave dongle service.
 */
public interface IZWaveApiService extends IInterface {

	public int getPid()
	throws RemoteException;

	public void basicTypes( int anInt, long aLong, boolean aBoolean, float aFloat, double aDouble, String aString )
	throws RemoteException;

	public void sendCommand( String type, String cmd )
	throws RemoteException;

	/** Local-side IPC implementation stub class. */
    public static abstract class Stub extends Binder implements IZWaveApiService {
        private static final String DESCRIPTOR = "tw.com.privavan.z_dongle.IZWaveApiService";

        /** Construct the stub and attach it to the interface. */
        public Stub() {
            // Attaching under DESCRIPTOR is what lets asInterface find this object through
            // queryLocalInterface without building a proxy.
            this.attachInterface(this, DESCRIPTOR);
        }

        /**
         * Cast an IBinder object into an <code>IZWaveApiService</code> interface, generating a
         * proxy if needed.
         */
        public static IZWaveApiService asInterface(IBinder obj) {
            if (obj == null)
                return null;

            IInterface iin = obj.queryLocalInterface(DESCRIPTOR);

            if (iin != null && iin instanceof IZWaveApiService)
                return ((IZWaveApiService) iin);

            // A binder whose local interface is missing or of another type is wrapped, so a
            // non-null binder always yields an IZWaveApiService.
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

                case TRANSACTION_getPid: {
                    data.enforceInterface(DESCRIPTOR);
                    int _result = this.getPid();
                    reply.writeNoException();
                    // The result follows the no-exception marker, matching the Proxy, which calls
                    // readException before readInt.
                    reply.writeInt(_result);
                    return true;
                }

                case TRANSACTION_basicTypes: {
                    data.enforceInterface(DESCRIPTOR);
                    int anInt = data.readInt();
                    long aLong = data.readLong();
                    // A boolean travels as an int: the Proxy writes 1 or 0, and any nonzero value
                    // reads as true.
                    boolean aBoolean = (0 != data.readInt());
                    float aFloat = data.readFloat();
                    double aDouble = data.readDouble();
                    // Reads must follow the Proxy's write order exactly: int, long, int, float,
                    // double, string. A mismatch reads wrong values rather than failing.
                    String aString = data.readString();
                    this.basicTypes(anInt, aLong, aBoolean, aFloat, aDouble, aString);
                    reply.writeNoException();
                    return true;
                }

                case TRANSACTION_sendCommand: {
                    data.enforceInterface(DESCRIPTOR);
                    String type = data.readString();
                    // type is read before cmd, the same order in which the Proxy writes them.
                    String cmd = data.readString();
                    this.sendCommand(type, cmd);
                    reply.writeNoException();
                    return true;
                }
            }
            // Codes not handled above go to Binder's default handling.
            return super.onTransact(code, data, reply, flags);
        }

        private static class Proxy implements IZWaveApiService {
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
            public int getPid()
			throws RemoteException {
                Parcel _data = Parcel.obtain();
                Parcel _reply = Parcel.obtain();
                int _result;
                try {
                    _data.writeInterfaceToken(DESCRIPTOR);
                    mRemote.transact(Stub.TRANSACTION_getPid, _data, _reply, 0);
                    _reply.readException();
                    // If the service threw, readException throws before this read, so _result is
                    // never returned unset.
                    _result = _reply.readInt();
                } finally {
                    _reply.recycle();
                    // The pooled Parcels are recycled in finally, so they go back to the pool even
                    // when the call throws.
                    _data.recycle();
                }
                return _result;
			}

            @Override
            public void basicTypes( int anInt, long aLong, boolean aBoolean, float aFloat, double aDouble, String aString )
			throws RemoteException {
                Parcel _data = Parcel.obtain();
                Parcel _reply = Parcel.obtain();
                try {
                    _data.writeInterfaceToken(DESCRIPTOR);
                    _data.writeInt(anInt);
                    _data.writeLong(aLong);
                    _data.writeInt(aBoolean ? 1 : 0);
                    _data.writeFloat(aFloat);
                    _data.writeDouble(aDouble);
                    _data.writeString(aString);
                    mRemote.transact(Stub.TRANSACTION_basicTypes, _data, _reply, 0);
                    _reply.readException();
                } finally {
                    _reply.recycle();
                    _data.recycle();
                }
			}

            @Override
            public void sendCommand( String type, String cmd )
			throws RemoteException {
                Parcel _data = Parcel.obtain();
                Parcel _reply = Parcel.obtain();
                try {
                    _data.writeInterfaceToken(DESCRIPTOR);
                    _data.writeString(type);
                    _data.writeString(cmd);
                    mRemote.transact(Stub.TRANSACTION_sendCommand, _data, _reply, 0);
                    // Flags 0 makes the call synchronous, so this waits until the service's
                    // sendCommand has returned; an exception it reported is rethrown here.
                    _reply.readException();
                } finally {
                    _reply.recycle();
                    _data.recycle();
                }
			}
        }

        /**
         * getPid is code 0, basicTypes 1 and sendCommand 2 above FIRST_CALL_TRANSACTION; Proxy and
         * Stub must use the same numbering.
         */
        static final int TRANSACTION_getPid = (IBinder.FIRST_CALL_TRANSACTION + 0);
        static final int TRANSACTION_basicTypes = (IBinder.FIRST_CALL_TRANSACTION + 1);
        static final int TRANSACTION_sendCommand = (IBinder.FIRST_CALL_TRANSACTION + 2);
    }
}
