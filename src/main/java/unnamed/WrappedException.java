/*
 * Exception that can carry an ErrorDetail, an ErrorBody and a cause alongside the usual message.
 * getMessage and toString fall back on these when the constructor was given no message.
 */
package unnamed;

import java.io.PrintStream;
import java.io.PrintWriter;

public class WrappedException extends Exception {
    public ErrorDetail detailError;
    public ErrorBody nestedError;
    /**
     * Held in a field of its own instead of being passed to Exception's constructor, so
     * Throwable.getCause() does not return it; only toString reads it.
     */
    public Throwable cause;

    public WrappedException(ErrorDetail errorDetail) {
        this.detailError = null;
        this.nestedError = null;
        this.cause = null;
        this.detailError = errorDetail;
    }

    public WrappedException() {
        this.detailError = null;
        this.nestedError = null;
        this.cause = null;
    }

    public WrappedException(String str) {
        super(str);
        this.detailError = null;
        this.nestedError = null;
        this.cause = null;
    }

    public WrappedException(String str, Throwable th) {
        super(str);
        this.detailError = null;
        this.nestedError = null;
        this.cause = null;
        this.cause = th;
    }

    public WrappedException(Throwable th) {
        this.detailError = null;
        this.nestedError = null;
        this.cause = null;
        this.cause = th;
    }

    @Override
    public String getMessage() {
        // The constructor's message comes first, then nestedError, then detailError; if none of
        // them is set, the result is null.
        String message = super.getMessage();
        if (message == null && this.nestedError != null) {
            return this.nestedError.toString();
        }
        if (message == null && this.detailError != null) {
            message = this.detailError.toString();
        }
        return message;
    }

    @Override
    public void printStackTrace() {
        PrintStream printStream = System.err;
    }

    @Override
    public void printStackTrace(PrintStream printStream) {
    }

    @Override
    public void printStackTrace(PrintWriter printWriter) {
        if (this.cause != null) {
            printWriter.println("Nested Exception: ");
        }
    }

    @Override
    public String toString() {
        // Example: the message "fail" with a cause X gives "fail: " followed by a newline, "  --
        // caused by: " and X's text.
        StringBuilder stringBuilder = new StringBuilder();
        String message = super.getMessage();
        if (message != null) {
            stringBuilder.append(message);
            stringBuilder.append(": ");
        }
        if (this.nestedError != null) {
            stringBuilder.append(this.nestedError);
        }
        if (this.detailError != null) {
            stringBuilder.append(this.detailError);
        }
        if (this.cause != null) {
            stringBuilder.append("\n  -- caused by: ").append(this.cause);
        }
        return stringBuilder.toString();
    }
}
