/*
 * Implements binder marshalling for IThemeService. A service subclasses the stub and supplies the
 * two methods. A client passes the IBinder it receives to asInterface. A binder from the same
 * process comes back as the stub itself, so calls are plain method calls. Any other binder is
 * wrapped in Proxy, which writes the interface token and argument into a Parcel, transacts, and
 * reads the answer. onTransact is the receiving end, so the transaction codes and the order of
 * values written and read must match on both sides.
 */
package com.telbenex.launcher.theme.aidl;

import android.os.Binder;
import android.os.IBinder;
import android.os.IInterface;
import android.os.Parcel;
import android.os.RemoteException;

/**
 * The binder side of IThemeService in the shape AIDL generates: a local binder is used directly,
 * a remote one through a proxy that marshals each call.
 */
public abstract class ThemeServiceStub extends Binder implements IThemeService {
    /**
     * Interface token that Proxy writes and enforceInterface checks; a mismatch between the two
     * ends makes enforceInterface throw instead of running the method.
     */
    private static final String DESCRIPTOR = "com.telbenex.launcher.theme.aidl.IThemeService";
    /**
     * Codes start at FIRST_CALL_TRANSACTION so they never collide with framework codes such as
     * INTERFACE_TRANSACTION handled below.
     */
    static final int TRANSACTION_getPendingUrl = IBinder.FIRST_CALL_TRANSACTION;
    static final int TRANSACTION_applyTheme = IBinder.FIRST_CALL_TRANSACTION + 1;

    public ThemeServiceStub() {
        // Registers this object under DESCRIPTOR so queryLocalInterface in asInterface finds it
        // when caller and service share a process.
        attachInterface(this, DESCRIPTOR);
    }

    public static IThemeService asInterface(IBinder obj) {
        if (obj == null) {
            return null;
        }
        // Yields the stub only for a binder created in this process; a remote binder gives null
        // here and falls through to a Proxy.
        IInterface local = obj.queryLocalInterface(DESCRIPTOR);
        if (local instanceof IThemeService) {
            return (IThemeService) local;
        }
        return new Proxy(obj);
    }

    @Override
    public IBinder asBinder() {
        return this;
    }

    @Override
    protected boolean onTransact(int code, Parcel data, Parcel reply, int flags)
            throws RemoteException {
        switch (code) {
            case INTERFACE_TRANSACTION:
                reply.writeString(DESCRIPTOR);
                return true;
            case TRANSACTION_getPendingUrl:
                data.enforceInterface(DESCRIPTOR);
                String url = getPendingUrl();
                reply.writeNoException();
                reply.writeString(url);
                return true;
            case TRANSACTION_applyTheme:
                data.enforceInterface(DESCRIPTOR);
                // The string argument is read right after the token, in the order Proxy.call
                // writes them.
                boolean applied = applyTheme(data.readString());
                reply.writeNoException();
                // The boolean travels as an int, 1 or 0; Proxy reads any non-zero value as true.
                reply.writeInt(applied ? 1 : 0);
                return true;
            default:
                // Unknown codes fall back to Binder's default handling.
                return super.onTransact(code, data, reply, flags);
        }
    }

    private static class Proxy implements IThemeService {
        private final IBinder remote;

        Proxy(IBinder remote) {
            this.remote = remote;
        }

        @Override
        public IBinder asBinder() {
            return remote;
        }

        @Override
        public String getPendingUrl() throws RemoteException {
            // getPendingUrl has no argument, so null tells call to write the token alone.
            Parcel reply = call(TRANSACTION_getPendingUrl, null);
            try {
                return reply.readString();
            } finally {
                // The reply came from the pool in call and now belongs to this method, so it is
                // recycled even if reading throws.
                reply.recycle();
            }
        }

        @Override
        public boolean applyTheme(String themeId) throws RemoteException {
            Parcel reply = call(TRANSACTION_applyTheme, themeId);
            try {
                return reply.readInt() != 0;
            } finally {
                reply.recycle();
            }
        }

        /** Sends one call, with its string argument when it has one, and returns the checked reply. */
        private Parcel call(int code, String argument) throws RemoteException {
            Parcel data = Parcel.obtain();
            Parcel reply = Parcel.obtain();
            try {
                data.writeInterfaceToken(DESCRIPTOR);
                if (argument != null) {
                    data.writeString(argument);
                }
                remote.transact(code, data, reply, 0);
                // Rethrows here any exception the remote side wrote in place of writeNoException,
                // before the caller reads a result.
                reply.readException();
                return reply;
            } catch (RemoteException | RuntimeException e) {
                // On failure the caller never receives the reply, so it is recycled here; on
                // success its ownership passes to the caller.
                reply.recycle();
                throw e;
            } finally {
                // The request Parcel is recycled on every path once transact has returned or
                // thrown.
                data.recycle();
            }
        }
    }
}
