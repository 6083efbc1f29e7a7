package com.ralreno.oncon.api;

import static org.junit.Assert.assertTrue;

import java.io.File;
import java.net.InetAddress;
import java.net.Socket;
import java.util.concurrent.TimeUnit;

import org.jivesoftware.smack.ConnectionConfiguration;
import org.jivesoftware.smack.tcp.XMPPTCPConnection;
import org.jivesoftware.smack.tcp.XMPPTCPConnectionConfiguration;
import org.json.JSONObject;

import backend.Backend;

/**
 * Test support: the local prosody of stubs/prosody (started here when it is not running, stopped
 * again by stop), users registered as the backend replacement registers them (with their XMPP
 * account), and a plain XMPP session of another user standing for the peer's device.
 */
public class XmppTestServer {

    public static final String CONFIG = new File("stubs/prosody/prosody.cfg.lua").getAbsolutePath();
    private static boolean started;
    private static Backend backend;

    public static void start() throws Exception {
        if (!listening()) {
            new File("/tmp/myyule-prosody").mkdirs();
            new ProcessBuilder("prosody", "--config", CONFIG).redirectErrorStream(true)
                    .redirectOutput(new File("/tmp/myyule-prosody/test-start.log")).start();
            started = true;
            for (int i = 0; i < 100 && !listening(); i++) {
                Thread.sleep(100);
            }
        }
        assertTrue("prosody does not listen on 127.0.0.1:5222", listening());
        if (backend == null) {
            backend = Backend.start(0);
            backend.prosodyConfig = CONFIG;
        }
    }

    private static boolean listening() {
        try {
            new Socket("127.0.0.1", 5222).close();
            return true;
        } catch (Exception e) {
            return false;
        }
    }

    /** Stops the backend, and prosody when start launched it. */
    public static void stop() throws Exception {
        if (backend != null) {
            backend.stop();
            backend = null;
        }
        if (started) {
            new ProcessBuilder("prosodyctl", "--config", CONFIG, "stop").start().waitFor(20, TimeUnit.SECONDS);
            started = false;
        }
    }

    /** Registers the user; answers its record (imusername, impassword, ...). */
    public static JSONObject register(String mobile) throws Exception {
        return backend.register(mobile, "pw" + mobile);
    }

    /** A logged-in, available session of the user, as another device would hold it. */
    public static XMPPTCPConnection peer(JSONObject user) throws Exception {
        XMPPTCPConnection c = new XMPPTCPConnection(XMPPTCPConnectionConfiguration.builder()
                .setXmppDomain("localhost").setHostAddress(InetAddress.getByName("127.0.0.1")).setPort(5222)
                .setUsernameAndPassword(user.getString("imusername"), user.getString("impassword"))
                .setResource("pc").setSecurityMode(ConnectionConfiguration.SecurityMode.disabled).build());
        c.connect().login();
        return c;
    }
}
