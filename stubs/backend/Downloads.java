package backend;

import java.io.BufferedReader;
import java.io.InputStreamReader;
import java.io.OutputStream;
import java.net.InetAddress;
import java.net.ServerSocket;
import java.net.Socket;
import java.net.URI;

/**
 * Stands in for the file server's downloads, beside Backend: the files under /dfs/
 * (Backend.dfsFile, as Backend serves them) from a small HTTP responder on a raw socket, on a free port of
 * 127.0.0.1 (base()). Its answers carry the length as "Content-Length", as servers commonly spell
 * it: the JDK's HTTP server writes "Content-length", which FileDownloader.getContentLength (an
 * exact match) does not find, so an update's package would not download. A file it doesn't hold
 * is not found.
 */
public class Downloads implements Runnable {

    private final Backend backend;
    private final ServerSocket socket;

    public Downloads(Backend backend) throws java.io.IOException {
        this.backend = backend;
        socket = new ServerSocket(0, 50, InetAddress.getByName("127.0.0.1"));
        Thread accept = new Thread(this, "downloads");
        accept.setDaemon(true);
        accept.start();
    }

    public String base() {
        return "http://127.0.0.1:" + socket.getLocalPort();
    }

    public void stop() {
        try {
            socket.close();
        } catch (java.io.IOException e) {
        }
    }

    @Override
    public void run() {
        while (!socket.isClosed()) {
            try {
                final Socket client = socket.accept();
                new Thread(() -> answer(client)).start();
            } catch (java.io.IOException e) {
                return;
            }
        }
    }

    /** One request (GET or HEAD /dfs/<key>), answered and the connection closed. */
    private void answer(Socket client) {
        try (Socket c = client) {
            BufferedReader in = new BufferedReader(new InputStreamReader(c.getInputStream(), "ISO-8859-1"));
            String[] request = String.valueOf(in.readLine()).split(" ");
            for (String header = in.readLine(); header != null && header.length() > 0; header = in.readLine()) {
            }
            String path = request.length > 1 ? new URI(request[1]).getPath() : "";
            byte[] file = backend.dfsFile(path);
            byte[] body = file == null ? new byte[0] : file;
            OutputStream out = c.getOutputStream();
            out.write(("HTTP/1.1 " + (file == null ? "404 Not Found" : "200 OK") + "\r\nContent-Type: application/octet-stream\r\n"
                    + "Content-Length: " + body.length + "\r\nConnection: close\r\n\r\n").getBytes("ISO-8859-1"));
            if (!"HEAD".equals(request[0])) {
                out.write(body);
            }
            out.flush();
        } catch (Exception e) {
            e.printStackTrace();
        }
    }
}
