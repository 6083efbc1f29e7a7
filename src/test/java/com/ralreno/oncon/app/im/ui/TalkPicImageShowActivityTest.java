package com.ralreno.oncon.app.im.ui;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.content.Intent;
import android.graphics.Bitmap;
import android.view.View;
import android.widget.RelativeLayout;

import com.ralreno.myyule.application.MyyuleApplication;
import com.ralreno.oncon.R;
import com.ralreno.oncon.StartDriver;
import com.ralreno.oncon.api.SIXmppMessage;
import com.ralreno.oncon.api.XmppTestServer;
import com.ralreno.oncon.data.db.DatabaseMan;
import com.ralreno.oncon.widget.TalkPicView;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileOutputStream;

import org.jivesoftware.smack.packet.Message;
import org.jivesoftware.smack.tcp.XMPPTCPConnection;
import org.jxmpp.jid.impl.JidCreate;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowMediaPlayer;
import org.robolectric.shadows.util.DataSource;

import unnamed.ServiceManager;

/**
 * A picture with voice opened from its chat row (the intent MessageClickHandler builds): the
 * picture is shown between the control bar and the voice's seek bar. A received one's voice is
 * fetched by its row and played by the viewer the row's tap opens.
 */
@RunWith(RobolectricTestRunner.class)
@Config(application = MyyuleApplication.class)
public class TalkPicImageShowActivityTest {

    private StartDriver driver;
    private XMPPTCPConnection peer;

    @Before
    public void setUp() throws Exception {
        driver = new StartDriver();
    }

    @After
    public void tearDown() {
        if (peer != null) {
            peer.disconnect();
        }
        ServiceManager.disconnect();
        driver.stop();
        DatabaseMan.getInstance().close();
    }

    @Test
    public void pictureShownBetweenBars() throws Exception {
        File picture = File.createTempFile("talkpic", ".png");
        FileOutputStream out = new FileOutputStream(picture);
        Bitmap.createBitmap(120, 80, Bitmap.Config.ARGB_8888).compress(Bitmap.CompressFormat.PNG, 100, out);
        out.close();
        Intent intent = new Intent(StartDriver.app(), TalkPicImageShowActivity.class)
                .putExtra("filepath", picture.getAbsolutePath()).putExtra("fileid", "").putExtra("audioid", "");
        TalkPicImageShowActivity screen = StartDriver.launch(intent);

        View image = screen.findViewById(R.id.talkimageshow_image);
        assertEquals(View.VISIBLE, image.getVisibility());
        RelativeLayout.LayoutParams params = (RelativeLayout.LayoutParams) image.getLayoutParams();
        assertEquals(120, params.width);
        assertEquals(R.id.imageshow_controllerayout, params.getRule(RelativeLayout.BELOW));
        assertEquals(R.id.talk_preview_seekbar, params.getRule(RelativeLayout.ABOVE));
        assertTrue(StartDriver.texts(screen).contains(screen.getString(R.string.im_imageshow_save)));
    }

    /** A picture file that holds no picture: the viewer says it cannot show it. */
    @Test
    @org.robolectric.annotation.GraphicsMode(org.robolectric.annotation.GraphicsMode.Mode.NATIVE)
    public void unreadablePictureSaysSo() throws Exception {
        File picture = File.createTempFile("talkpic", ".png");
        FileOutputStream out = new FileOutputStream(picture);
        out.write("no picture".getBytes());
        out.close();
        TalkPicImageShowActivity screen = StartDriver.launch(new Intent(StartDriver.app(), TalkPicImageShowActivity.class)
                .putExtra("filepath", picture.getAbsolutePath()).putExtra("fileid", "").putExtra("audioid", ""));
        assertEquals(screen.getString(R.string.im_imageshow_error), StartDriver.lastToast());
    }

    @Test
    public void receivedVoiceFetchedByTheRowAndPlayed() throws Exception {
        AppUsers users = new AppUsers(driver);
        String a = AppUsers.newMobile();
        String b = AppUsers.newMobile();
        users.register(a, "pwa251", "Ann");
        users.register(b, "pwb251", "Bob");
        IMMessageListActivity chat = AppUsers.openChat(users.login(a, "pwa251"), b);

        // Bob's phone puts the picture and a voice of 400 AMR frames on the file server and sends their ids
        ByteArrayOutputStream png = new ByteArrayOutputStream();
        Bitmap.createBitmap(20, 10, Bitmap.Config.ARGB_8888).compress(Bitmap.CompressFormat.PNG, 100, png);
        ByteArrayOutputStream amr = new ByteArrayOutputStream();
        amr.write("#!AMR\n".getBytes());
        for (int i = 0; i < 400; i++) {
            amr.write(0x3C);
            amr.write(new byte[31]);
        }
        String pic = upload("pic.png", png.toByteArray());
        final String voice = upload("voice.amr", amr.toByteArray());
        peer = XmppTestServer.peer(driver.backend.users.get(b));
        Message m = new Message(JidCreate.entityBareFrom(a + "@localhost"), Message.Type.chat);
        m.setBody("m1_extend_msg@@@sitech-oncon@@@v1.0|||type=4|||b_url=" + pic + "|||m_url=" + pic + "|||v_url=" + voice);
        peer.sendStanza(m);

        final TalkPicView[] row = new TalkPicView[1];
        StartDriver.waitFor("the row and its voice on the phone", () -> {
            for (int i = 0; i < chat.messageListView.getChildCount(); i++) {
                View v = chat.messageListView.getChildAt(i).findViewById(R.id.talkpic);
                row[0] = v != null ? (TalkPicView) v : row[0];
            }
            return row[0] != null && new File(SIXmppMessage.FILE_TEMP_DIC + voice).length() == amr.size();
        });
        row[0].performClick();
        Intent show = StartDriver.nextStarted(5000);
        assertEquals(SIXmppMessage.FILE_TEMP_DIC + voice, show.getStringExtra("audioid"));
        // the phone's player knows the voice's length
        ShadowMediaPlayer.addMediaInfo(DataSource.toDataSource(show.getStringExtra("audioid")), new ShadowMediaPlayer.MediaInfo(2000, 0));
        TalkPicImageShowActivity viewer = StartDriver.launch(show);
        assertEquals("2s", viewer.replayText.getText().toString());
        assertTrue(viewer.isPlaying());
    }

    private String upload(String name, byte[] body) {
        String reply = driver.backend.fileProxy("upload", name, body);
        return reply.substring("<result>".length(), reply.indexOf("</result>"));
    }
}
