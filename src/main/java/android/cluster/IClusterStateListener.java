/*
 * Defines the Binder callback interface through which the cluster service delivers a command
 * bundle to a registered listener. Stub, which BaseStateManager extends, decodes incoming
 * transactions into onReceiveCommand(Bundle). Proxy is what asInterface returns for a listener in
 * another process; it encodes the bundle and sends it one-way.
 */
package android.cluster;

import android.os.Binder;
import android.os.Bundle;
import android.os.IBinder;
import android.os.IInterface;
import android.os.Parcel;
import android.os.RemoteException;

public interface IClusterStateListener extends IInterface {
    void onReceiveCommand(Bundle data) throws RemoteException;

    public static abstract class Stub extends Binder implements IClusterStateListener {
        private static final String DESCRIPTOR = "android.cluster.IClusterStateListener";
        static final int TRANSACTION_onReceiveCommand = 1;

        public Stub() {
            attachInterface(this, DESCRIPTOR);
        }

        /**
         * Returns null for a null binder, the listener itself when it lives in this process, and a
         * Proxy otherwise.
         */
        public static IClusterStateListener asInterface(IBinder obj) {
            if (obj == null) {
                return null;
            }
            IInterface iin = obj.queryLocalInterface(DESCRIPTOR);
            if (iin == null || !(iin instanceof IClusterStateListener)) {
                return new Proxy(obj);
            }
            return (IClusterStateListener) iin;
        }

        @Override // android.os.IInterface
        public IBinder asBinder() {
            return this;
        }

        @Override // android.os.Binder
        public boolean onTransact(int code, Parcel data, Parcel reply, int flags) throws RemoteException {
            switch (code) {
                case TRANSACTION_onReceiveCommand /* 1 */:
                    Bundle _arg0;
                    data.enforceInterface(DESCRIPTOR);
                    // A nonzero marker means a Bundle follows; a marker of 0 delivers null to
                    // onReceiveCommand.
                    if (data.readInt() != 0) {
                        _arg0 = Bundle.CREATOR.createFromParcel(data);
                    } else {
                        _arg0 = null;
                    }
                    onReceiveCommand(_arg0);
                    return true;
                // Answers the standard interface-descriptor query, so callers can check which
                // interface this binder implements.
                case IBinder.INTERFACE_TRANSACTION /* 1598968902 */:
                    reply.writeString(DESCRIPTOR);
                    return true;
                default:
                    return super.onTransact(code, data, reply, flags);
            }
        }

        private static class Proxy implements IClusterStateListener {
            private IBinder mRemote;

            Proxy(IBinder remote) {
                this.mRemote = remote;
            }

            @Override // android.os.IInterface
            public IBinder asBinder() {
                return this.mRemote;
            }

            public String getInterfaceDescriptor() {
                return Stub.DESCRIPTOR;
            }

            @Override // android.cluster.IClusterStateListener
            public void onReceiveCommand(Bundle data) throws RemoteException {
                Parcel _data = Parcel.obtain();
                try {
                    _data.writeInterfaceToken(Stub.DESCRIPTOR);
                    if (data != null) {
                        // The constant 1 used here is the "bundle present" marker that onTransact
                        // checks for.
                        _data.writeInt(Stub.TRANSACTION_onReceiveCommand);
                        data.writeToParcel(_data, 0);
                    } else {
                        _data.writeInt(0);
                    }
                    // Flags of 1 equal IBinder.FLAG_ONEWAY, so the caller does not block while the
                    // listener handles the command, and no reply is expected.
                    this.mRemote.transact(Stub.TRANSACTION_onReceiveCommand, _data, null, Stub.TRANSACTION_onReceiveCommand);
                } finally {
                    _data.recycle();
                }
            }
        }
    }
}
