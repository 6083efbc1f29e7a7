// Stand-in for the printer vendor's print service (the other end of unnamed.IGpService), under the
// members IGpService reaches: ports, the PrintServiceBinder, and currentTime / deadline / timeout
// for the status wait. No printer is driven: openPort marks the port open and broadcasts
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

    /** A printer port: its command type (0 ESC/POS), the bytes the printer answered and the bytes sent to it. */
    public static class Port {
        public int commandType;
        public final ConcurrentLinkedQueue<Byte> received = new ConcurrentLinkedQueue<Byte>();
        public final Vector<Byte> sent = new Vector<Byte>();
        public String address;
        public boolean open;

        /** Sends bytes to the printer. */
        public ResultCode send(Vector<Byte> bytes) {
            if (!open) {
                return ResultCode.FAILED;
            }
            sent.addAll(bytes);
            return ResultCode.SUCCESS;
        }

        /** The port state: 3 connected, 0 closed. */
        public int getState() {
            return open ? 3 : 0;
        }

        /** Closes the port. */
        public void close() {
            open = false;
        }
    }

    public static Port[] ports = {new Port(), new Port(), new Port()};

    public Date currentTime = new Date();
    /** Deadline and wait (ms) of a status query. */
    public Date deadline = new Date();
    public long timeout;

    public static void setCurrentTime(GpPrintService service, Date now) {
        service.currentTime = now;
    }

    public static Date getCurrentTime(GpPrintService service) {
        return service.currentTime;
    }

    /** The port's command type. */
    public int getCommandType(int portId) {
        return ports[portId].commandType;
    }

    public static class PrintServiceBinder extends IGpService.Stub {
        public final GpPrintService this$0;

        public PrintServiceBinder(GpPrintService service) {
            this$0 = service;
        }

        @Override
        public int openPort(int portId, int portType, String address, int port) {
            if (portId < 0 || portId >= ports.length) {
                return PrinterErrorCode.FAILED.ordinal();
            }
            if (ports[portId].open) {
                return PrinterErrorCode.DEVICE_ALREADY_OPEN.ordinal();
            }
            ports[portId].address = address;
            ports[portId].open = true;
            this$0.sendBroadcast(new Intent("action.connect.status").putExtra("connect.status", 5)
                    .putExtra("printer.id", portId).setPackage(this$0.getPackageName()));
            return PrinterErrorCode.SUCCESS.ordinal();
        }

        @Override
        public void closePort(int portId) {
            if (portId >= 0 && portId < ports.length) {
                ports[portId].close();
            }
        }

        /** Sends Base64 command bytes to the port's printer. */
        @Override
        public int setPrinterAddress(int portId, String base64) {
            if (portId < 0 || portId >= ports.length) {
                return PrinterErrorCode.FAILED.ordinal();
            }
            Vector<Byte> bytes = new Vector<Byte>();
            for (byte x : Base64.decode(base64, Base64.DEFAULT)) {
                bytes.add(x);
            }
            return ports[portId].send(bytes) == ResultCode.SUCCESS ? PrinterErrorCode.SUCCESS.ordinal() : PrinterErrorCode.FAILED.ordinal();
        }
    }

    @Override
    public IBinder onBind(Intent intent) {
        return new PrintServiceBinder(this);
    }
}
