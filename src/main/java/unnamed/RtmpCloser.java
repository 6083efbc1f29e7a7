/*
 * Tears down an RTMP client connection held in RtmpClientState. When the connection is connected
 * and publishing, close sends a closeStream command; otherwise it reports an IllegalStateException
 * to the handler as message 12. It then shuts down the socket and the read thread, and resets the
 * session fields on the same state object. Handler message 4 follows a sent closeStream, and
 * message 5 follows the socket shutdown.
 */
package unnamed;

import com.ralreno.oncon.live.util.Log;

import java.io.IOException;
import java.net.Socket;

public class RtmpCloser implements RtmpShutdownable {
    /**
     * The constructor builds this from the config; close resets its fields but keeps the same
     * object.
     */
    public RtmpClientState connection;

    public RtmpCloser(RtmpConfig config) {
        this.connection = new RtmpClientState(config);
    }

    public void close() {
        // Without a socket nothing is sent or reported, and only the field reset below runs.
        if (this.connection.socket != null) {
            if (this.connection.connected) {
                sendCloseStream();
            } else {
                RtmpClientState conn = this.connection;
                conn.handler.obtainMessage(12, new IllegalStateException("Not connected to RTMP server")).sendToTarget();
            }
        }
        if (this.connection.socket != null) {
            shutdownSocket();
        }
        RtmpClientState conn = this.connection;
        conn.connected = false;
        conn.publishing = false;
        conn.tcUrl = null;
        conn.swfUrl = null;
        conn.pageUrl = null;
        conn.appName = null;
        conn.streamName = null;
        conn.publishType = null;
        // sendCloseStream treats a stream id of 0 as no current stream.
        conn.streamId = 0;
        conn.transactionId = 0;
        conn.frameCacheCount.set(0);
        conn.exceptionCause = "";
        conn.serverIp = null;
        conn.serverPid = null;
        conn.serverId = null;
        conn.socket = null;
        conn.sessionInfo = null;
        conn.packetHandler = null;
    }

    private void sendCloseStream() {
        // The checks run in order, first no stream and then not publishing; each reports its own
        // error and sends nothing.
        if (this.connection.streamId == 0) {
            RtmpClientState conn = this.connection;
            conn.handler.obtainMessage(12, new IllegalStateException("No current stream object exists")).sendToTarget();
        } else if (!this.connection.publishing) {
            RtmpClientState conn = this.connection;
            conn.handler.obtainMessage(12, new IllegalStateException("Not get _result(Netstream.Publish.Start)")).sendToTarget();
        } else {
            Log.log("RtmpConnection", "closeStream(): setting current stream ID to 0");
            RtmpCommandMessage command = new RtmpCommandMessage("closeStream", 0);
            // closeStream goes out on chunk stream 5 with transaction 0, carrying the current
            // stream id in its header.
            command.header.chunkStreamId = 5;
            command.header.streamId = this.connection.streamId;
            command.setResponseHandler(new RtmpResponseHandler());
            this.connection.send(command);
            this.connection.handler.sendEmptyMessage(4);
        }
    }

    /**
     * Input and output are shut down in separate try blocks, so a failure on one still lets the
     * other run. The read thread is then interrupted and joined before the socket is closed.
     */
    private void shutdownSocket() {
        try {
            this.connection.socket.shutdownInput();
        } catch (IOException ex) {
            Log.log("RtmpConnection", "shutdown()", ex);
        } catch (Throwable t) {
            Log.log("RtmpConnection", "shutdown()", t);
        }
        try {
            this.connection.socket.shutdownOutput();
        } catch (IOException ex2) {
            Log.log("RtmpConnection", "shutdown()", ex2);
        } catch (Throwable t2) {
            Log.log("RtmpConnection", "shutdown()", t2);
        }
        if (this.connection.readThread != null) {
            this.connection.readThread.interrupt();
            try {
                this.connection.readThread.join();
            } catch (InterruptedException e) {
                // An interrupted join sets the interrupt flag again, and the socket is still
                // closed.
                Thread.currentThread().interrupt();
            } catch (Throwable t3) {
                Log.log("RtmpConnection", "shutdown()", t3);
            }
            this.connection.readThread = null;
        }
        try {
            Socket socket = this.connection.socket;
            if (socket != null) {
                socket.close();
            }
            Log.log("RtmpConnection", "socket closed");
        } catch (IOException ex4) {
            Log.log("RtmpConnection", "shutdown(): failed to close socket", ex4);
        } catch (Throwable t4) {
            Log.log("RtmpConnection", "shutdown(): failed to close socket", t4);
        }
        this.connection.handler.sendEmptyMessage(5);
    }
}
