/*
 * Defines the Binder interface of the cluster service, which has two calls: register an
 * IClusterStateListener, and send a command id with a Bundle. Stub is the service side. Its
 * asInterface returns the local object when the binder lives in the same process and otherwise
 * wraps the binder in Proxy, and its onTransact unpacks parcels back into the two methods. Proxy
 * writes the interface token, the arguments and a marker for a nullable bundle, then sends them
 * one-way.
 */
package android.cluster;

import android.os.Binder;
import android.os.Bundle;
import android.os.IBinder;
import android.os.IInterface;
import android.os.Parcel;
import android.os.RemoteException;

public interface IClusterManager extends IInterface {
    void registerReceiveCommand(IClusterStateListener listener) throws RemoteException;

    void sendCommand(int commandId, Bundle data) throws RemoteException;

    public static abstract class Stub extends Binder implements IClusterManager {
        private static final String DESCRIPTOR = "android.cluster.IClusterManager";
        /**
         * Proxy and onTransact must use the same transaction codes: sendCommand is 1 and
         * registration is 2.
         */
        static final int TRANSACTION_registerReceiveCommand = 2;
        static final int TRANSACTION_sendCommand = 1;

        public Stub() {
            attachInterface(this, DESCRIPTOR);
        }

        public static IClusterManager asInterface(IBinder obj) {
            if (obj == null) {
                return null;
            }
            IInterface iin = obj.queryLocalInterface(DESCRIPTOR);
            if (iin == null || !(iin instanceof IClusterManager)) {
                return new Proxy(obj);
            }
            return (IClusterManager) iin;
        }

        @Override // android.os.IInterface
        public IBinder asBinder() {
            return this;
        }

        @Override // android.os.Binder
        public boolean onTransact(int code, Parcel data, Parcel reply, int flags) throws RemoteException {
            Bundle bundle;
            switch (code) {
                case TRANSACTION_sendCommand /* 1 */:
                    data.enforceInterface(DESCRIPTOR);
                    int _arg0 = data.readInt();
                    // Proxy writes 1 before a bundle and 0 for null, so this marker decides
                    // whether a Bundle follows.
                    if (data.readInt() != 0) {
                        bundle = Bundle.CREATOR.createFromParcel(data);
                    } else {
                        bundle = null;
                    }
                    sendCommand(_arg0, bundle);
                    return true;
                case TRANSACTION_registerReceiveCommand /* 2 */:
                // The interface-descriptor query shares this case with registration. The inner
                // check answers the query with the descriptor before any token is enforced.
                case IBinder.INTERFACE_TRANSACTION /* 1598968902 */:
                    if (code == IBinder.INTERFACE_TRANSACTION) {
                        reply.writeString(DESCRIPTOR);
                        return true;
                    }
                    data.enforceInterface(DESCRIPTOR);
                    // The incoming binder is wrapped by IClusterStateListener.Stub.asInterface, so
                    // a listener in another process becomes a Proxy that later calls back over
                    // Binder.
                    registerReceiveCommand(IClusterStateListener.Stub.asInterface(data.readStrongBinder()));
                    return true;
                default:
                    return super.onTransact(code, data, reply, flags);
            }
        }

        private static class Proxy implements IClusterManager {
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

            @Override // android.cluster.IClusterManager
            public void registerReceiveCommand(IClusterStateListener receiveCommand) throws RemoteException {
                IBinder iBinder = null;
                Parcel _data = Parcel.obtain();
                try {
                    _data.writeInterfaceToken(Stub.DESCRIPTOR);
                    if (receiveCommand != null) {
                        iBinder = receiveCommand.asBinder();
                    }
                    _data.writeStrongBinder(iBinder);
                    // The last argument is the constant 1, which equals IBinder.FLAG_ONEWAY. The
                    // call therefore does not wait for the service to finish, and no reply parcel
                    // is passed.
                    this.mRemote.transact(Stub.TRANSACTION_registerReceiveCommand, _data, null, Stub.TRANSACTION_sendCommand);
                } finally {
                    _data.recycle();
                }
            }

            @Override // android.cluster.IClusterManager
            public void sendCommand(int commandId, Bundle data) throws RemoteException {
                Parcel _data = Parcel.obtain();
                try {
                    _data.writeInterfaceToken(Stub.DESCRIPTOR);
                    _data.writeInt(commandId);
                    if (data != null) {
                        // The marker written here is the constant 1, which onTransact reads back
                        // as "bundle present".
                        _data.writeInt(Stub.TRANSACTION_sendCommand);
                        data.writeToParcel(_data, 0);
                    } else {
                        _data.writeInt(0);
                    }
                    this.mRemote.transact(Stub.TRANSACTION_sendCommand, _data, null, Stub.TRANSACTION_sendCommand);
                } finally {
                    _data.recycle();
                }
            }
        }
    }
}
