package com.ralreno.oncon.api.core.im.core;

import static org.junit.Assert.assertEquals;

import com.ralreno.myyule.application.MyyuleApplication;
import com.ralreno.oncon.api.SIXmppMessage;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

/**
 * The message bodies: what the builders write, parseMsgBody reads back into the type and fields
 * (file bodies, extend bodies with the header the app writes, chatroom notices, push JSON, text).
 */
@RunWith(RobolectricTestRunner.class)
@Config(application = MyyuleApplication.class)
public class OnconIMMessageTest {

    private static SIXmppMessage parse(String body) {
        SIXmppMessage m = new SIXmppMessage();
        OnconIMMessage.parseMsgBody(m, body);
        return m;
    }

    @Test
    public void fileBodiesRoundTrip() {
        SIXmppMessage img = new SIXmppMessage();
        img.imageFileId = "g1/p.jpg";
        img.thumbnailFileId = "g1/s.jpg";
        img.imageName = "p.jpg";
        img.imageFileSize = 1234;
        SIXmppMessage m = parse(OnconIMMessage.getImageMsgBody(img));
        assertEquals(SIXmppMessage.ContentType.TYPE_IMAGE, m.contentType);
        assertEquals("g1/p.jpg", m.imageFileId);
        assertEquals("g1/s.jpg", m.thumbnailFileId);
        assertEquals(1234, m.imageFileSize);

        m = parse("m1_file_msg@@@ralreno-oncon@@@v1.0|||fileid=a1|||filename=v.amr|||filesize=99|||filetype=call|||lang=");
        assertEquals(SIXmppMessage.ContentType.TYPE_AUDIO, m.contentType);
        assertEquals("a1", m.audioFileId);
        assertEquals(99, m.audioFileSize);
    }

    /** The extend bodies the app builds (sitech-oncon header) parse as their types. */
    @Test
    public void extendBodiesAsBuilt() {
        SIXmppMessage file = new SIXmppMessage();
        file.imageFileId = "f1";
        file.imageName = "a.pdf";
        file.imageFileSize = 77;
        SIXmppMessage m = parse(OnconIMMessage.getFileMsgBody(file));
        assertEquals(SIXmppMessage.ContentType.TYPE_FILE, m.contentType);
        assertEquals("f1", m.imageFileId);
        assertEquals("a.pdf", m.imageName);
        assertEquals(77, m.imageFileSize);

        SIXmppMessage snap = new SIXmppMessage();
        snap.imageFileId = "s1";
        snap.snapTime = 9;
        m = parse(OnconIMMessage.getSnapPicMsgBody(snap));
        assertEquals(SIXmppMessage.ContentType.TYPE_SNAP_PIC, m.contentType);
        assertEquals(9, m.snapTime);

        assertEquals(SIXmppMessage.ContentType.TYPE_REPEAL,
                parse("m1_extend_msg@@@sitech-oncon@@@v1.0|||type=42|||msgid=x").contentType);
        assertEquals(SIXmppMessage.ContentType.TYPE_UNKNOWN,
                parse("m1_extend_msg@@@sitech-oncon@@@v1.0|||type=999").contentType);
    }

    @Test
    public void noticesPushAndText() {
        assertEquals(SIXmppMessage.ContentType.TYPE_SYSTEM,
                parse("m1_chatroom_msg@@@ralreno-oncon@@@v1.0|||opt=kick|||groupid=g").contentType);
        assertEquals(SIXmppMessage.ContentType.TYPE_WEBPAGE, parse("{\"alert\":\"a\",\"extra\":{}}").contentType);
        assertEquals(SIXmppMessage.ContentType.TYPE_TEXT, parse("{\"a\":1}").contentType);
        SIXmppMessage m = parse("hello");
        assertEquals(SIXmppMessage.ContentType.TYPE_TEXT, m.contentType);
        assertEquals("hello", m.textContent);
    }
}
