package com.ralreno.oncon.app.im.ui;

import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertEquals;

import android.content.Intent;
import android.graphics.Bitmap;

import com.ralreno.myyule.application.MyyuleApplication;
import com.ralreno.oncon.StartDriver;
import com.ralreno.oncon.api.SIXmppMessage;
import com.ralreno.oncon.api.XmppTestServer;
import com.ralreno.oncon.data.db.DatabaseMan;
import com.ralreno.oncon.widget.NetImageView;

import org.jivesoftware.smack.packet.Message;
import org.jivesoftware.smack.tcp.XMPPTCPConnection;
import org.json.JSONObject;
import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.jxmpp.jid.impl.JidCreate;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.util.ArrayList;

import unnamed.ChatManager;
import unnamed.ServiceManager;

/**
 * A picture a peer sends (put on the file server, its id in the message) opens in the picture
 * viewer of the chat: the viewer fetches it from the file server and shows it.
 */
@RunWith(RobolectricTestRunner.class)
@Config(application = MyyuleApplication.class)
public class ImageBatchShowActivityTest {

    private StartDriver driver;
    private XMPPTCPConnection peer;

    @Before
    public void setUp() throws Exception {
        XmppTestServer.start();
        driver = new StartDriver();
    }

    @After
    public void tearDown() throws Exception {
        if (peer != null) {
            peer.disconnect();
        }
        ServiceManager.disconnect();
        driver.stop();
        DatabaseMan.getInstance().close();
    }


    @Test
    public void receivedPictureOpens() throws Exception {
        driver.backend.register("13900020051", "pw0051");
        JSONObject b = driver.backend.register("13900020052", "pw0052");
        assertNotNull("no main screen, toast: " + StartDriver.lastToast(), StartDriver.login("13900020051", "pw0051"));
        StartDriver.waitFor("the IM login", () -> ServiceManager.getInstance().connection.getConnectionStatus() == 0);

        // the peer's phone puts the picture on the file server and sends its id
        ByteArrayOutputStream png = new ByteArrayOutputStream();
        Bitmap.createBitmap(20, 10, Bitmap.Config.ARGB_8888).compress(Bitmap.CompressFormat.PNG, 100, png);
        String reply = driver.backend.fileProxy("upload", "pic.png", png.toByteArray());
        final String fileId = reply.substring("<result>".length(), reply.indexOf("</result>"));
        peer = XmppTestServer.peer(b);
        Message m = new Message(JidCreate.entityBareFrom("13900020051@localhost"), Message.Type.chat);
        m.setBody("m1_file_msg@@@ralreno-oncon@@@v1.0|||filetype=pic|||fileid=" + fileId + "|||filename=pic.png|||filesize="
                + png.size());
        peer.sendStanza(m);
        final ArrayList<SIXmppMessage> pictures = new ArrayList<SIXmppMessage>();
        StartDriver.waitFor("the picture message", () -> {
            pictures.clear();
            pictures.addAll(ChatManager.getInstance().historyManager.queryAllImageMsgOfThread("13900020052"));
            return pictures.size() == 1;
        });
        // not fetched yet
        new File(SIXmppMessage.FILE_TEMP_DIC + fileId).delete();

        // a tap on the picture in the chat opens the viewer at it
        ImageBatchShowActivity viewer = StartDriver.launch(new Intent(StartDriver.app(), ImageBatchShowActivity.class)
                .putExtra("onconId", "13900020052").putExtra("msgId", pictures.get(0).id));
        final NetImageView page = (NetImageView) viewer.pager.getChildAt(0);
        StartDriver.waitFor("the picture shown", () -> page.bitmap != null);
        assertEquals(png.size(), new File(page.filePath).length());
    }
}
