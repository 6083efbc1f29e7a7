/*
 * Turns exceptions from each connection stage into a statistics code plus an optional text, builds
 * a status bit mask for a push message, and reads or writes Thrift-style objects as bytes. Each of
 * the four error mappers unwraps a WrappedException to its inner cause, takes a numeric code from
 * PushUtils.getErrorCode, and maps it to a StatsType for its stage (GSLB, connection, bind or
 * channel). Only each stage's generic codes get a text, made of the simple class name, a colon and
 * the error message. The status mask starts from PushUtils.getStatus and adds 4, 8 and 16 for
 * charging, a locked keyguard and a call.
 */
package unnamed;

import android.app.KeyguardManager;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.BatteryManager;

import java.io.ByteArrayOutputStream;
import java.net.UnknownHostException;

public final class ErrorMapper {
    /**
     * Result holder; message stays null unless the code is one of its stage's generic codes.
     */
    public static class ErrorInfo {
        public StatsType code;
        public String message;
    }

    public static ErrorInfo toGslbError(Exception error) {
        // A null error fails at once with NullPointerException.
        if (error == null) {
            throw new NullPointerException();
        }
        // a WrappedException carries the real failure as its inner throwable
        Throwable errorObj = error;
        if (error instanceof WrappedException) {
            Throwable inner = ((WrappedException) error).cause;
            // A wrapper with no cause is reported as itself.
            if (inner != null) {
                errorObj = inner;
            }
        }
        ErrorInfo errorInfo = new ErrorInfo();
        String errorMessage = errorObj.getMessage();
        // A nested cause's message replaces the error's own, but the class name in the text stays
        // that of errorObj.
        if (errorObj.getCause() != null) {
            errorMessage = errorObj.getCause().getMessage();
        }
        String message = errorObj.getClass().getSimpleName() + ":" + errorMessage;
        int code = PushUtils.getErrorCode(errorObj);
        // Zero means no known code; any other code is an offset from GSLB_REQUEST_SUCCESS, e.g.
        // 109 looks up the StatsType whose value is GSLB_REQUEST_SUCCESS.value + 109.
        if (code != 0) {
            errorInfo.code = StatsType.fromValue(StatsType.GSLB_REQUEST_SUCCESS.value + code);
        }
        // A null code, from code 0 or an unmatched lookup, falls back to GSLB_TCP_ERR_OTHER.
        if (errorInfo.code == null) {
            errorInfo.code = StatsType.GSLB_TCP_ERR_OTHER;
        }
        // Only the fallback code carries the formatted text.
        if (errorInfo.code == StatsType.GSLB_TCP_ERR_OTHER) {
            errorInfo.message = message;
        }
        return errorInfo;
    }

    public static ErrorInfo toConnError(Exception error) {
        if (error == null) {
            throw new NullPointerException();
        }
        Throwable errorObj = error;
        if (error instanceof WrappedException) {
            Throwable inner = ((WrappedException) error).cause;
            if (inner != null) {
                errorObj = inner;
            }
        }
        ErrorInfo errorInfo = new ErrorInfo();
        String errorMessage = errorObj.getMessage();
        if (errorObj.getCause() != null) {
            errorMessage = errorObj.getCause().getMessage();
        }
        int code = PushUtils.getErrorCode(errorObj);
        String message = errorObj.getClass().getSimpleName() + ":" + errorMessage;
        // Unlike toGslbError, code 0 maps straight to CONN_XMPP_ERR, while an unmatched offset
        // leaves the code null with no text.
        if (code != 0) {
            errorInfo.code = StatsType.fromValue(StatsType.CONN_SUCCESS.value + code);
            // A BOSH error whose direct cause is an UnknownHostException is narrowed to
            // CONN_BOSH_UNKNOWNHOST.
            if (errorInfo.code == StatsType.CONN_BOSH_ERR) {
                Throwable throwable = errorObj.getCause();
                if (throwable != null && throwable instanceof UnknownHostException) {
                    errorInfo.code = StatsType.CONN_BOSH_UNKNOWNHOST;
                }
            }
        } else {
            errorInfo.code = StatsType.CONN_XMPP_ERR;
        }
        // Only these three generic codes get the text; narrowed codes such as
        // CONN_BOSH_UNKNOWNHOST do not.
        if (errorInfo.code == StatsType.CONN_TCP_ERR_OTHER
                || errorInfo.code == StatsType.CONN_XMPP_ERR
                || errorInfo.code == StatsType.CONN_BOSH_ERR) {
            errorInfo.message = message;
        }
        return errorInfo;
    }

    public static ErrorInfo toBindError(Exception error) {
        if (error == null) {
            throw new NullPointerException();
        }
        Throwable errorObj = error;
        if (error instanceof WrappedException) {
            Throwable inner = ((WrappedException) error).cause;
            if (inner != null) {
                errorObj = inner;
            }
        }
        ErrorInfo errorInfo = new ErrorInfo();
        String errorMessage = errorObj.getMessage();
        if (errorObj.getCause() != null) {
            errorMessage = errorObj.getCause().getMessage();
        }
        int code = PushUtils.getErrorCode(errorObj);
        String message = errorObj.getClass().getSimpleName() + ":" + errorMessage;
        // Fixed table: 109 reset, 110 broken pipe, 105 read timeout, 199 generic TCP, 499 BOSH;
        // any other value, including 0, gives BIND_XMPP_ERR. The default label sitting in the
        // middle does not change which case matches.
        switch (code) {
            case 109:
                errorInfo.code = StatsType.BIND_TCP_CONNRESET;
                break;

            case 110:
                errorInfo.code = StatsType.BIND_TCP_BROKEN_PIPE;
                break;

            default:
                errorInfo.code = StatsType.BIND_XMPP_ERR;
                break;

            case 499:
                errorInfo.code = StatsType.BIND_BOSH_ERR;
                // The message tested here already comes from the nested cause when there is one; a
                // null message keeps BIND_BOSH_ERR.
                if (errorMessage != null && errorMessage.startsWith("Terminal binding condition encountered: item-not-found")) {
                    errorInfo.code = StatsType.BIND_BOSH_ITEM_NOT_FOUND;
                }
                break;

            case 199:
                errorInfo.code = StatsType.BIND_TCP_ERR;
                break;

            case 105:
                errorInfo.code = StatsType.BIND_TCP_READ_TIMEOUT;
                break;
        }
        // Narrowed codes such as the item-not-found or timeout codes get no text.
        if (errorInfo.code == StatsType.BIND_TCP_ERR
                || errorInfo.code == StatsType.BIND_XMPP_ERR
                || errorInfo.code == StatsType.BIND_BOSH_ERR) {
            errorInfo.message = message;
        }
        return errorInfo;
    }

    public static ErrorInfo toChannelError(Exception error) {
        if (error == null) {
            throw new NullPointerException();
        }
        Throwable errorObj = error;
        if (error instanceof WrappedException) {
            Throwable inner = ((WrappedException) error).cause;
            if (inner != null) {
                errorObj = inner;
            }
        }
        ErrorInfo errorInfo = new ErrorInfo();
        // Unlike the other mappers, the nested cause's message is not used, so both the text and
        // the item-not-found check read errorObj's own message.
        String errorMessage = errorObj.getMessage();
        int code = PushUtils.getErrorCode(errorObj);
        String message = errorObj.getClass().getSimpleName() + ":" + errorMessage;
        // Same code table as toBindError, mapped to the CHANNEL codes.
        switch (code) {
            case 109:
                errorInfo.code = StatsType.CHANNEL_TCP_CONNRESET;
                break;

            case 110:
                errorInfo.code = StatsType.CHANNEL_TCP_BROKEN_PIPE;
                break;

            default:
                errorInfo.code = StatsType.CHANNEL_XMPPEXCEPTION;
                break;

            case 499:
                errorInfo.code = StatsType.CHANNEL_BOSH_EXCEPTION;
                if (errorMessage != null && errorMessage.startsWith("Terminal binding condition encountered: item-not-found")) {
                    errorInfo.code = StatsType.CHANNEL_BOSH_ITEMNOTFIND;
                }
                break;

            case 199:
                errorInfo.code = StatsType.CHANNEL_TCP_ERR;
                break;

            case 105:
                errorInfo.code = StatsType.CHANNEL_TCP_READTIMEOUT;
                break;
        }
        if (errorInfo.code == StatsType.CHANNEL_TCP_ERR
                || errorInfo.code == StatsType.CHANNEL_XMPPEXCEPTION
                || errorInfo.code == StatsType.CHANNEL_BOSH_EXCEPTION) {
            errorInfo.message = message;
        }
        return errorInfo;
    }

    public static short computeStatusFlags(Context context, PushMessage pushMessage) {
        boolean isKeyguardLocked = false;
        // Each flag is added to the source status, e.g. a base of 1 while charging and locked
        // gives 1 + 4 + 8 = 13.
        int i = 0 + PushUtils.getStatus(context, pushMessage.source).value;
        IntentFilter ifilter = new IntentFilter("android.intent.action.BATTERY_CHANGED");
        Intent batteryStatus = null;
        try {
            // Registering a null receiver for the sticky BATTERY_CHANGED action just returns the
            // last battery intent; any failure is swallowed and leaves charging false.
            batteryStatus = context.registerReceiver(null, ifilter);
        } catch (Exception e) {
        }
        boolean bIsCharging = false;
        if (null != batteryStatus) {
            int status = batteryStatus.getIntExtra(BatteryManager.EXTRA_STATUS, -1);
            // A full battery also counts as charging.
            bIsCharging = (status == BatteryManager.BATTERY_STATUS_CHARGING) || (status == BatteryManager.BATTERY_STATUS_FULL);
        }
        if (bIsCharging) {
            i += 4;
        }
        try {
            // Any failure here, including a null manager, is logged and leaves the lock flag
            // false.
            KeyguardManager km = (KeyguardManager) context.getSystemService(Context.KEYGUARD_SERVICE);
            isKeyguardLocked = km.inKeyguardRestrictedInputMode();
        } catch (Exception e) {
            AppLog.error(e);
        }
        if (isKeyguardLocked) {
            i += 8;
        }
        boolean isCallingState = PushUtils.isCallingState(context, pushMessage);
        if (isCallingState) {
            i += 16;
        }
        // The sum is narrowed to short, dropping any bits beyond that range.
        return (short) i;
    }

    public static <T extends ThriftObject<T, ?>> void deserializeThrift(T tbase, byte[] binary) throws MessageException {
        // Null bytes throw MessageException; an empty array still goes to the reader.
        if (null == binary) {
            throw new MessageException("the message byte is empty.");
        }
        // The factory gets the byte length, and the transport must hold the array before tbase
        // reads from it.
        ProtocolFactory binaryProtocol = new InputProtocol.Factory(true, true, binary.length);
        MemoryTransport transport = new MemoryTransport();
        Protocol iprot = binaryProtocol.getProtocol(transport);
        try {
            transport.setBuffer(binary);
            tbase.read(iprot);
        } finally {
            // The protocol is reset whether or not read throws; exceptions from read still reach
            // the caller.
            iprot.reset();
        }
    }

    public static <T extends ThriftObject<T, ?>> byte[] serializeThrift(T tbase) {
        // A null object yields null, as does a write failure.
        if (tbase == null) {
            return null;
        }
        try {
            ProtocolFactory binaryProtocol = new OutputProtocol.Factory(false, true);
            ByteArrayOutputStream bo = new ByteArrayOutputStream();
            StreamTransport transport = new StreamTransport(bo);
            Protocol oprot = binaryProtocol.getProtocol(transport);
            bo.reset();
            tbase.write(oprot);
            return bo.toByteArray();
        } catch (MessageException e) {
            AppLog.error("convertThriftObjectToBytes catch TException.", e);
            return null;
        }
    }
}
