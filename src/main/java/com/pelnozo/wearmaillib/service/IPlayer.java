/*
 * Defines the player operations offered across processes, together with their Binder plumbing. A
 * caller gets an IPlayer from asInterface. In the same process that is the local object; otherwise
 * it is a proxy. The proxy writes the interface token and the arguments into a Parcel and calls
 * transact with a fixed code. The stub's onTransact checks the token, reads the arguments in the
 * same order and calls the implementation. Any change to argument order, argument types or codes
 * must be made on both sides together.
 */
package com.pelnozo.wearmaillib.service;

public interface IPlayer extends android.os.IInterface {
    /**
     * Over the wire the boolean travels as an int, 1 for true and 0 for false.
     */
    void play(String file, int folder, boolean forceAudible) throws android.os.RemoteException;

    void speak(String phrase) throws android.os.RemoteException;

    void stop() throws android.os.RemoteException;

    boolean isPlaying() throws android.os.RemoteException;

    /**
     * MusicServiceBinder forwards this flag to setSoundEnabled, which decides whether alerts may
     * make sound.
     */
    void setEnabled(boolean isHeaded) throws android.os.RemoteException;

    /**
     * Server side: subclasses supply the five operations and inherit the transaction dispatch
     * below.
     */
    abstract class PlayerStub extends android.os.Binder implements IPlayer {

        /**
         * Token written first in every request and checked by enforceInterface, so both sides must
         * use the same string.
         */
        private static final java.lang.String DESCRIPTOR = "com.pelnozo.wearmaillib.service.IPlayer";


        public PlayerStub() {
            // Registering the interface lets queryLocalInterface find this object, so same-process
            // callers skip parceling entirely.
            this.attachInterface(this, DESCRIPTOR);
        }

        /**
         * Cast an IBinder object into an com.pelnozo.wearmaillib.service.IPlayer interface,
         * generating a proxy if needed.
         */
        public static IPlayer asInterface(android.os.IBinder obj) {
            if ((obj == null)) {
                return null;
            }
            android.os.IInterface iin = obj.queryLocalInterface(DESCRIPTOR);
            if (((iin != null) && (iin instanceof IPlayer))) {
                return ((IPlayer) iin);
            }
            // Each call with a remote binder gets a new proxy, which holds nothing but that
            // binder.
            return new PlayerProxy(obj);
        }

        public android.os.IBinder asBinder() {
            return this;
        }

        @Override
        public boolean onTransact(int code, android.os.Parcel data, android.os.Parcel reply, int flags) throws android.os.RemoteException {
            // Unknown codes fall through to Binder's default handling, which answers the standard
            // system transactions.
            switch (code) {
                // Answers interface-descriptor queries with DESCRIPTOR.
                case INTERFACE_TRANSACTION: {
                    reply.writeString(DESCRIPTOR);
                    return true;
                }
                case TRANSACTION_play: {
                    // Throws SecurityException before any argument is read when the parcel's token
                    // does not match.
                    data.enforceInterface(DESCRIPTOR);
                    java.lang.String _arg0;
                    // Reads must mirror the proxy's writes: a string, an int, then an int-encoded
                    // boolean.
                    _arg0 = data.readString();
                    int _arg1;
                    _arg1 = data.readInt();
                    boolean _arg2;
                    _arg2 = (0 != data.readInt());
                    this.play(_arg0, _arg1, _arg2);
                    // An empty exception header tells the proxy's readException that the call
                    // succeeded.
                    reply.writeNoException();
                    return true;
                }
                case TRANSACTION_speak: {
                    data.enforceInterface(DESCRIPTOR);
                    java.lang.String _arg0;
                    _arg0 = data.readString();
                    this.speak(_arg0);
                    reply.writeNoException();
                    return true;
                }
                case TRANSACTION_stop: {
                    data.enforceInterface(DESCRIPTOR);
                    this.stop();
                    reply.writeNoException();
                    return true;
                }
                case TRANSACTION_isPlaying: {
                    data.enforceInterface(DESCRIPTOR);
                    boolean _result = this.isPlaying();
                    reply.writeNoException();
                    // The result follows the exception header, matching the proxy's readException
                    // and then readInt.
                    reply.writeInt(((_result) ? (1) : (0)));
                    return true;
                }
                case TRANSACTION_setEnabled: {
                    data.enforceInterface(DESCRIPTOR);
                    boolean _arg0;
                    _arg0 = (0 != data.readInt());
                    this.setEnabled(_arg0);
                    reply.writeNoException();
                    return true;
                }
            }
            // Delegates every code not handled above to the Binder superclass.
            return super.onTransact(code, data, reply, flags);
        }

        /**
         * Client side: each method packs its arguments, performs a blocking transact and rethrows
         * any exception the server wrote.
         */
        private static class PlayerProxy implements IPlayer {
            private android.os.IBinder mRemote;

            PlayerProxy(android.os.IBinder remote) {
                mRemote = remote;
            }

            @Override
            public android.os.IBinder asBinder() {
                return mRemote;
            }


            @Override
            public void play(java.lang.String file, int folder, boolean forceAudible) throws android.os.RemoteException {
                // Parcels come from the system pool and are recycled in finally, even when
                // transact throws.
                android.os.Parcel _data = android.os.Parcel.obtain();
                android.os.Parcel _reply = android.os.Parcel.obtain();
                try {
                    _data.writeInterfaceToken(DESCRIPTOR);
                    _data.writeString(file);
                    _data.writeInt(folder);
                    _data.writeInt(((forceAudible) ? (1) : (0)));
                    // Flags of 0 make a two-way call, so the caller waits for the reply.
                    mRemote.transact(PlayerStub.TRANSACTION_play, _data, _reply, 0);
                    // Rethrows an exception recorded by the remote side before anything else is
                    // read.
                    _reply.readException();
                } finally {
                    _reply.recycle();
                    _data.recycle();
                }
            }

            @Override
            public void speak(java.lang.String phrase) throws android.os.RemoteException {
                android.os.Parcel _data = android.os.Parcel.obtain();
                android.os.Parcel _reply = android.os.Parcel.obtain();
                try {
                    _data.writeInterfaceToken(DESCRIPTOR);
                    _data.writeString(phrase);
                    mRemote.transact(PlayerStub.TRANSACTION_speak, _data, _reply, 0);
                    _reply.readException();
                } finally {
                    _reply.recycle();
                    _data.recycle();
                }
            }

            @Override
            public void stop() throws android.os.RemoteException {
                android.os.Parcel _data = android.os.Parcel.obtain();
                android.os.Parcel _reply = android.os.Parcel.obtain();
                try {
                    _data.writeInterfaceToken(DESCRIPTOR);
                    mRemote.transact(PlayerStub.TRANSACTION_stop, _data, _reply, 0);
                    _reply.readException();
                } finally {
                    _reply.recycle();
                    _data.recycle();
                }
            }

            @Override
            public boolean isPlaying() throws android.os.RemoteException {
                android.os.Parcel _data = android.os.Parcel.obtain();
                android.os.Parcel _reply = android.os.Parcel.obtain();
                try {
                    boolean _result;
                    _data.writeInterfaceToken(DESCRIPTOR);
                    mRemote.transact(PlayerStub.TRANSACTION_isPlaying, _data, _reply, 0);
                    _reply.readException();
                    // Any nonzero int decodes as true.
                    _result = (0 != _reply.readInt());
                    return _result;

                } finally {
                    _reply.recycle();
                    _data.recycle();
                }
            }

            @Override
            public void setEnabled(boolean isHeaded) throws android.os.RemoteException {
                android.os.Parcel _data = android.os.Parcel.obtain();
                android.os.Parcel _reply = android.os.Parcel.obtain();
                try {
                    _data.writeInterfaceToken(DESCRIPTOR);
                    _data.writeInt(((isHeaded) ? (1) : (0)));
                    mRemote.transact(PlayerStub.TRANSACTION_setEnabled, _data, _reply, 0);
                    _reply.readException();
                } finally {
                    _reply.recycle();
                    _data.recycle();
                }
            }
        }

        /**
         * Codes start at FIRST_CALL_TRANSACTION and select the case in onTransact. Inserting a
         * method shifts every later code, so proxy and stub must agree.
         */
        static final int TRANSACTION_play = (android.os.IBinder.FIRST_CALL_TRANSACTION + 0);
        static final int TRANSACTION_speak = (android.os.IBinder.FIRST_CALL_TRANSACTION + 1);
        static final int TRANSACTION_stop = (android.os.IBinder.FIRST_CALL_TRANSACTION + 2);
        static final int TRANSACTION_isPlaying = (android.os.IBinder.FIRST_CALL_TRANSACTION + 3);
        static final int TRANSACTION_setEnabled = (android.os.IBinder.FIRST_CALL_TRANSACTION + 4);

    }
}
