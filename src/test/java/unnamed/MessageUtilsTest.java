package unnamed;

import static org.junit.Assert.assertEquals;

import com.ralreno.myyule.application.MyyuleApplication;

import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

import java.io.File;
import java.io.FileOutputStream;

/**
 * Number forms the name display rests on, the length shown for a voice message, and a news
 * message's items.
 */
@RunWith(RobolectricTestRunner.class)
@Config(application = MyyuleApplication.class)
public class MessageUtilsTest {

    @Rule
    public TemporaryFolder tmp = new TemporaryFolder();

    @Test
    public void chinaCodeIsDroppedAndMobilesMasked() {
        assertEquals("13800138000", MessageUtils.stripChinaCountryCode("+8613800138000"));
        assertEquals("13800138000", MessageUtils.stripChinaCountryCode("008613800138000"));
        assertEquals("12345", MessageUtils.stripChinaCountryCode("12345"));
        assertEquals("138****8000", MessageUtils.maskPhoneNumber("13800138000"));
        assertEquals("800", MessageUtils.maskPhoneNumber("800"));
    }

    /** 20 ms per AMR frame, rounded up to whole seconds: 50 frames give 1 s, 51 give 2 s. */
    @Test
    public void amrLengthCountsFrames() throws Exception {
        assertEquals(1, MessageUtils.getAudioDuration(amr(50).getPath()));
        assertEquals(2, MessageUtils.getAudioDuration(amr(51).getPath()));
        assertEquals(0, MessageUtils.getAudioDuration(new File(tmp.getRoot(), "none.amr").getPath()));
    }

    @Test
    public void newsBodyGivesTopAndExtraItems() {
        NewsInfo news = MessageUtils.parseNewsMessage("m1_extend_msg@@@ralreno-oncon@@@v1.0|||type=1"
                + "|||title=Top|||count=2|||brief_1=first|||url_2=http://h/2");
        assertEquals("Top", news.title);
        assertEquals(2, news.extraNews.size());
        assertEquals("first", news.extraNews.get(0).extraBrief);
        assertEquals("http://h/2", news.extraNews.get(1).extraUrl);
    }

    private File amr(int frames) throws Exception {
        File f = tmp.newFile();
        FileOutputStream out = new FileOutputStream(f);
        out.write("#!AMR\n".getBytes("ISO-8859-1"));
        for (int i = 0; i < frames; i++) {
            byte[] frame = new byte[32];
            frame[0] = (byte) ((7 << 3) | 4);
            out.write(frame);
        }
        out.close();
        return f;
    }
}
