/*
 * Handles a timed-out socket for WatchdogTimeout: it builds a SocketTimeoutException with message
 * "timeout" that keeps the original cause, and it closes the socket with failures only logged.
 */
package unnamed;

import java.io.IOException;
import java.io.InterruptedIOException;
import java.net.Socket;
import java.net.SocketTimeoutException;
import java.util.logging.Level;

public final class TimeoutSocketCloser extends WatchdogTimeout {

  public final Socket socket;

  public TimeoutSocketCloser(Socket socket) {
    this.socket = socket;
  }

  @Override public IOException toTimeoutException(IOException cause) {
    InterruptedIOException result = new SocketTimeoutException("timeout");
    if (cause != null) result.initCause(cause);
    return result;
  }

  @Override public void closeSocket() {
    try {
      socket.close();
    } catch (Exception e) {
      // Close failures are logged as warnings rather than thrown, so the timeout handling goes on.
      IoSupport.logger.log(Level.WARNING, "Failed to close timed out socket " + socket, e);
    } catch (AssertionError e) {
      // An AssertionError is logged only when IoSupport.isIgnorable accepts it; any other is
      // rethrown.
      if (IoSupport.isIgnorable(e)) {
        IoSupport.logger.log(Level.WARNING, "Failed to close timed out socket " + socket, e);
      } else {
        throw e;
      }
    }
  }
}
