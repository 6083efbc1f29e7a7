package unnamed;

import static org.junit.Assert.assertEquals;

import com.ralreno.myyule.application.MyyuleApplication;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.EOFException;

@RunWith(RobolectricTestRunner.class)
@Config(application = MyyuleApplication.class)
public class PinyinUtilsTest {

    /** Contact lists index and sort names by their pinyin. */
    @Test
    public void pinyinOfChineseAndLatinNames() {
        assertEquals("zhangsan", PinyinUtils.toPinyin("张三"));
        assertEquals("tom", PinyinUtils.toPinyin("Tom"));
        assertEquals("", PinyinUtils.toPinyin(null));
    }

    /** RTMP/AMF counts are 4-byte big-endian; a short stream is an error. */
    @Test(expected = EOFException.class)
    public void intRoundTripAndShortStream() throws Exception {
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        PinyinUtils.writeInt(out, 0x01020304);
        byte[] bytes = out.toByteArray();
        assertEquals(4, bytes.length);
        assertEquals(1, bytes[0]);
        assertEquals(0x01020304, PinyinUtils.readInt(new ByteArrayInputStream(bytes)));
        PinyinUtils.readInt(new ByteArrayInputStream(new byte[]{1, 2}));
    }
}
