// Stand-in for the printer vendor's print service (the other end of unnamed.IGpService), under the
// member names IGpService reaches: h the ports, a the binder, a(service[, date]) / b / d the
// status wait. No printer is driven: openPort marks the port open and broadcasts
// "action.connect.status" 5 for it; the bytes a print hands over are kept in the port's "sent".
package com.gprinter.service;

import android.app.Service;
import android.content.Intent;
import android.os.IBinder;
import android.util.Base64;

import java.util.Date;
import java.util.Vector;
import java.util.concurrent.ConcurrentLinkedQueue;

import unnamed.IGpService;
import unnamed.PrinterErrorCode;
import unnamed.ResultCode;

public class GpPrintService extends Service {

    /** A printer port: its command type d (0 ESC/POS), the bytes the printer answered (e) and the bytes sent to it. */
    public static class Port {
        public int d;
        public final ConcurrentLinkedQueue<Byte> e = new ConcurrentLinkedQueue<Byte>();
        public final Vector<Byte> sent = new Vector<Byte>();
        public String address;
        public boolean open;

        /** Sends bytes to the printer. */
        public ResultCode a(Vector<Byte> bytes) {
            if (!open) {
                return ResultCode.FAILED;
            }
            sent.addAll(bytes);
            return ResultCode.SUCCESS;
        }

        /** The port state: 3 connected, 0 closed. */
        public int b() {
            return open ? 3 : 0;
        }

        /** Closes the port. */
        public void a() {
            open = false;
        }
    }

    public static Port[] h = {new Port(), new Port(), new Port()};

    public Date c = new Date();
    /** Deadline and wait (ms) of a status query. */
    public Date b = new Date();
    public long d;

    public static void a(GpPrintService service, Date now) {
        service.c = now;
    }

    public static Date a(GpPrintService service) {
        return service.c;
    }

    /** The port's command type. */
    public int b(int portId) {
        return h[portId].d;
    }

    public static class a extends IGpService.Stub {
        public final GpPrintService this$0;

        public a(GpPrintService service) {
            this$0 = service;
        }

        @Override
        public int openPort(int portId, int portType, String address, int port) {
            if (portId < 0 || portId >= h.length) {
                return PrinterErrorCode.FAILED.ordinal();
            }
            if (h[portId].open) {
                return PrinterErrorCode.DEVICE_ALREADY_OPEN.ordinal();
            }
            h[portId].address = address;
            h[portId].open = true;
            this$0.sendBroadcast(new Intent("action.connect.status").putExtra("connect.status", 5)
                    .putExtra("printer.id", portId).setPackage(this$0.getPackageName()));
            return PrinterErrorCode.SUCCESS.ordinal();
        }

        @Override
        public void closePort(int portId) {
            if (portId >= 0 && portId < h.length) {
                h[portId].a();
            }
        }

        /** Sends Base64 command bytes to the port's printer. */
        @Override
        public int setPrinterAddress(int portId, String base64) {
            if (portId < 0 || portId >= h.length) {
                return PrinterErrorCode.FAILED.ordinal();
            }
            Vector<Byte> bytes = new Vector<Byte>();
            for (byte x : Base64.decode(base64, Base64.DEFAULT)) {
                bytes.add(x);
            }
            return h[portId].a(bytes) == ResultCode.SUCCESS ? PrinterErrorCode.SUCCESS.ordinal() : PrinterErrorCode.FAILED.ordinal();
        }
    }

    @Override
    public IBinder onBind(Intent intent) {
        return new a(this);
    }
}
