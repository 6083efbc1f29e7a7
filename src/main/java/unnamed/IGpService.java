/*
 * Defines a Binder interface for a printer service, with both its server and client sides.
 * Stub.onTransact unpacks each transaction code and checks the interface token. It then runs the
 * call against GpPrintService's static ports array or the concrete PrintServiceBinder, and writes
 * a no-exception marker plus any int result to the reply. Proxy2 is the client side: it packs the
 * arguments of openPort, closePort and setPrinterAddress in the order the stub reads them and
 * sends codes 1, 2 and 7. asInterface uses the in-process object when one is registered under the
 * descriptor and otherwise wraps the remote binder in Proxy2.
 */
package unnamed;

import android.os.Binder;
import android.os.IBinder;
import android.os.IInterface;
import android.os.Parcel;
import android.os.RemoteException;
import android.util.Base64;

import com.gprinter.service.GpPrintService;

import java.util.Date;
import java.util.Vector;

public interface IGpService extends IInterface {
    /**
     * Sent as code 1; the four values travel in this order as int, int, string, int.
     */
    int openPort(int portId, int labelWidth, String connectName, int labelHeight) throws RemoteException;

    /**
     * Sent as code 7, with the port index followed by the string.
     */
    int setPrinterAddress(int portId, String printId) throws RemoteException;

    /**
     * Sent as code 2; the reply carries no value.
     */
    void closePort(int portId) throws RemoteException;

    /**
     * The concrete stub must be a GpPrintService.PrintServiceBinder. onTransact casts this to it for every code
     * except 3, 6, 8 and the descriptor query.
     */
    public static abstract class Stub extends Binder implements IGpService {
        // Status queries share the service's send time, timeout and deadline fields.
        private static final Object statusLock = new Object();

        /**
         * Registering under the descriptor lets queryLocalInterface return this object to callers
         * in the same process.
         */
        public Stub() {
            this.attachInterface(this, "com.gprinter.aidl.GpService");
        }

        /**
         * A null binder gives null. A local IGpService is returned directly, so its calls skip
         * parceling; any other binder gets a new Proxy2 on every call.
         */
        public static IGpService asInterface(IBinder obj) {
            if (obj == null) {
                return null;
            } else {
                IInterface iin = obj.queryLocalInterface("com.gprinter.aidl.GpService");
                return iin != null && iin instanceof IGpService ? (IGpService) iin : new IGpService.Stub.Proxy2(obj);
            }
        }

        public IBinder asBinder() {
            return this;
        }

        /**
         * Every case calls enforceInterface before reading arguments, so a parcel written under
         * another descriptor is rejected before it reaches a port. Codes that validate the port
         * index either throw IllegalArgumentException (3 and 6) or report a failure value (5 and
         * 8).
         */
        public boolean onTransact(int code, Parcel data, Parcel reply, int flags) throws RemoteException {
            int _arg0;
            int _result2;
            switch (code) {
                case 8: {
                    data.enforceInterface("com.gprinter.aidl.GpService");
                    _arg0 = data.readInt();
                    String _arg11 = data.readString();
                    ResultCode retval = ResultCode.SUCCESS;
                    ResultCode _result11;
                    // only devices of command type 1 accept Base64-encoded raw data
                    if (_arg0 >= 0 && _arg0 < GpPrintService.ports.length && GpPrintService.ports[_arg0].commandType == 1) {
                        // Flag 0 is Base64.DEFAULT, and a malformed string makes decode throw
                        // IllegalArgumentException. Bytes are boxed one by one because send takes
                        // a Vector<Byte>.
                        byte[] decoded = Base64.decode(_arg11, 0);
                        Vector<Byte> vector = new Vector<>();
                        int length = decoded.length;
                        for (int i = 0; i < length; i++) {
                            vector.add(Byte.valueOf(decoded[i]));
                        }
                        _result11 = GpPrintService.ports[_arg0].send(vector);
                    } else {
                        _result11 = ResultCode.FAILED;
                    }
                    reply.writeNoException();
                    // The result travels as the enum's ordinal, so the caller must decode it
                    // against the same ResultCode constant order.
                    reply.writeInt(_result11.ordinal());
                    return true;
                }
                case 7:
                    data.enforceInterface("com.gprinter.aidl.GpService");
                    _arg0 = data.readInt();
                    String _arg10 = data.readString();
                    // Address changes are handled entirely by the concrete binder.
                    int _result10 = ((GpPrintService.PrintServiceBinder) this).setPrinterAddress(_arg0, _arg10);
                    reply.writeNoException();
                    reply.writeInt(_result10);
                    return true;
                case 6:
                    data.enforceInterface("com.gprinter.aidl.GpService");
                    _arg0 = data.readInt();
                    // Checked before indexing, so an out-of-range port throws
                    // IllegalArgumentException instead of ArrayIndexOutOfBoundsException.
                    if (_arg0 < 0 || _arg0 >= GpPrintService.ports.length) {
                        throw new IllegalArgumentException("portId " + _arg0);
                    }
                    // Returns the port's command type. Cases 5 and 8 branch on the same value.
                    _result2 = GpPrintService.ports[_arg0].commandType;
                    reply.writeNoException();
                    reply.writeInt(_result2);
                    return true;
                case 5: {
                    data.enforceInterface("com.gprinter.aidl.GpService");
                    _arg0 = data.readInt();
                    // The second int is the wait in milliseconds, since it is added to a Date's
                    // millisecond time below.
                    int _arg0x = data.readInt();
                    GpPrintService.PrintServiceBinder service = (GpPrintService.PrintServiceBinder) this;
                    ResultCode retval = ResultCode.SUCCESS;
                    // The query sent depends on the port's command type: the 3-byte one for type 0
                    // and the 5-byte one for any other type.
                    Byte[] escStatusCommand = {(byte) 16, (byte) 4, (byte) 2};
                    Byte[] labelStatusCommand = {(byte) 27, (byte) 33, (byte) 63, (byte) 13, (byte) 10};
                    int _result = 0;
                    // Result 1 covers a bad index, a port not in state 3 and a failed send; the
                    // last two cases also close the port.
                    if (_arg0 < 0 || _arg0 >= GpPrintService.ports.length) {
                        _result = 1;
                    } else if (GpPrintService.ports[_arg0].getState() == 3) {
                        Vector<Byte> vector;
                        if (GpPrintService.ports[_arg0].commandType == 0) {
                            vector = new Vector<>(escStatusCommand.length);
                            for (int i = 0; i < escStatusCommand.length; i++) {
                                vector.add(escStatusCommand[i]);
                            }
                        } else {
                            vector = new Vector<>(labelStatusCommand.length);
                            for (int i = 0; i < labelStatusCommand.length; i++) {
                                vector.add(labelStatusCommand[i]);
                            }
                        }
                        synchronized (statusLock) {
                        // Emptying the buffer first means any byte read afterwards came in after
                        // this query was sent.
                        GpPrintService.ports[_arg0].received.clear();
                        if (GpPrintService.ports[_arg0].send(vector) == ResultCode.SUCCESS) {
                            // The start time, timeout and deadline live on the service, and the
                            // wait always runs the full timeout even if the printer answers early.
                            // With a timeout of 500, the loop sleeps about fifty 10 ms steps.
                            GpPrintService.setCurrentTime(service.this$0, new Date());
                            GpPrintService printService = service.this$0;
                            printService.timeout = _arg0x;
                            printService.deadline = new Date(GpPrintService.getCurrentTime(printService).getTime() + service.this$0.timeout);
                            // wait until the timeout passes for the printer to answer
                            while (GpPrintService.getCurrentTime(service.this$0).before(service.this$0.deadline)) {
                                try {
                                    Thread.sleep(10L);
                                } catch (InterruptedException e) {
                                    // An interrupt is printed and the loop goes on, so it does not
                                    // cut the wait short.
                                    e.printStackTrace();
                                }
                                GpPrintService.setCurrentTime(service.this$0, new Date());
                            }
                            String queueSizeText = "mDevice[PrinterId].queue.size()" + GpPrintService.ports[_arg0].received.size();
                            if (GpPrintService.ports[_arg0].received.size() > 0) {
                                // Only the first byte in the buffer is decoded; any later bytes
                                // stay queued until the next query clears them.
                                byte status = GpPrintService.ports[_arg0].received.poll().byteValue();
                                String disconnectText = "printer disconnect " + (int) status;
                                // Status bits map to result flags by command type. For type 0,
                                // 0x20 gives 2, 0x04 adds 4 and 0x40 adds 8, so a status of 0x24
                                // yields 6.
                                if (GpPrintService.ports[_arg0].commandType == 0) {
                                    if ((status & 0x20) > 0) {
                                        _result = 2;
                                    }
                                    if ((status & 4) > 0) {
                                        _result |= 4;
                                    }
                                    if ((status & 0x40) > 0) {
                                        _result |= 8;
                                    }
                                } else {
                                    // For other types, 0x04 gives 2, 0x40 adds 4 and 0x80 adds 8,
                                    // so status 0xC0 yields 12. The byte is sign-extended when
                                    // masked, but that does not change these single-bit tests.
                                    if ((status & 4) > 0) {
                                        _result = 2;
                                    }
                                    if ((status & 0x40) > 0) {
                                        _result |= 4;
                                    }
                                    if ((status & 0x80) > 0) {
                                        _result |= 8;
                                    }
                                }
                            } else {
                                // 16 means nothing arrived from the printer before the deadline.
                                _result = 16;
                            }
                        } else {
                            GpPrintService.ports[_arg0].close();
                            _result = 1;
                        }
                        }
                    } else {
                        GpPrintService.ports[_arg0].close();
                        _result = 1;
                    }
                    reply.writeNoException();
                    reply.writeInt(_result);
                    return true;
                }
                case 4:
                    data.enforceInterface("com.gprinter.aidl.GpService");
                    _arg0 = data.readInt();
                    // Answered by the outer service's getCommandType, unlike case 6, which reads
                    // the port's field directly.
                    int _result1 = ((GpPrintService.PrintServiceBinder) this).this$0.getCommandType(_arg0);
                    reply.writeNoException();
                    reply.writeInt(_result1);
                    return true;
                case 3:
                    data.enforceInterface("com.gprinter.aidl.GpService");
                    _arg0 = data.readInt();
                    if (_arg0 < 0 || _arg0 >= GpPrintService.ports.length) {
                        throw new IllegalArgumentException("portId " + _arg0);
                    }
                    // Returns the raw port state; case 5 sends its query only when this value is
                    // 3.
                    _result2 = GpPrintService.ports[_arg0].getState();
                    reply.writeNoException();
                    reply.writeInt(_result2);
                    return true;
                // Close replies with only the no-exception marker.
                case 2:
                    data.enforceInterface("com.gprinter.aidl.GpService");
                    _arg0 = data.readInt();
                    ((GpPrintService.PrintServiceBinder) this).closePort(_arg0);
                    reply.writeNoException();
                    return true;
                case 1:
                    data.enforceInterface("com.gprinter.aidl.GpService");
                    _arg0 = data.readInt();
                    int _arg1 = data.readInt();
                    String _arg2 = data.readString();
                    int _arg3 = data.readInt();
                    // Arguments are passed in the order they were read, which matches the write
                    // order in Proxy2.openPort.
                    int _result3 = ((GpPrintService.PrintServiceBinder) this).openPort(_arg0, _arg1, _arg2, _arg3);
                    reply.writeNoException();
                    reply.writeInt(_result3);
                    return true;
                // Answered with the descriptor and no token check.
                case IBinder.INTERFACE_TRANSACTION:
                    reply.writeString("com.gprinter.aidl.GpService");
                    return true;
                default:
                    // Unknown codes fall back to Binder's default handling.
                    return super.onTransact(code, data, reply, flags);
            }
        }

        /**
         * Each call obtains two parcels and writes the token and arguments, then transacts
         * synchronously with flags 0. readException rethrows any exception written by the remote
         * side, and both parcels are recycled in finally even when the call fails.
         */
        public static class Proxy2 implements IGpService {
            /**
             * The binder every call is sent through; asBinder returns it.
             */
            public IBinder remote;

            public Proxy2(IBinder remote) {
                this.remote = remote;
            }

            public IBinder asBinder() {
                return this.remote;
            }

            public int openPort(int PrinterId, int PrinterInterface, String ip, int port) throws RemoteException {
                Parcel _data = Parcel.obtain();
                Parcel _reply = Parcel.obtain();

                int _result;
                try {
                    _data.writeInterfaceToken("com.gprinter.aidl.GpService");
                    _data.writeInt(PrinterId);
                    _data.writeInt(PrinterInterface);
                    _data.writeString(ip);
                    _data.writeInt(port);
                    this.remote.transact(1, _data, _reply, 0);
                    _reply.readException();
                    // The int is read only after readException confirms that no exception was
                    // written.
                    _result = _reply.readInt();
                } finally {
                    _reply.recycle();
                    _data.recycle();
                }

                return _result;
            }

            public void closePort(int PrinterId) throws RemoteException {
                Parcel _data = Parcel.obtain();
                Parcel _reply = Parcel.obtain();

                try {
                    _data.writeInterfaceToken("com.gprinter.aidl.GpService");
                    _data.writeInt(PrinterId);
                    this.remote.transact(2, _data, _reply, 0);
                    _reply.readException();
                } finally {
                    _reply.recycle();
                    _data.recycle();
                }

            }

            public int setPrinterAddress(int PrinterId, String ip) throws RemoteException {
                Parcel _data = Parcel.obtain();
                Parcel _reply = Parcel.obtain();

                int _result;
                try {
                    _data.writeInterfaceToken("com.gprinter.aidl.GpService");
                    _data.writeInt(PrinterId);
                    _data.writeString(ip);
                    this.remote.transact(7, _data, _reply, 0);
                    _reply.readException();
                    _result = _reply.readInt();
                } finally {
                    _reply.recycle();
                    _data.recycle();
                }

                return _result;
            }
        }
    }
}
