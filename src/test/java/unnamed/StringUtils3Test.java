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
public class StringUtils3Test {

    /** Contact lists index and sort names by their pinyin. */
    @Test
    public void pinyinOfChineseAndLatinNames() {
        assertEquals("zhangsan", StringUtils3.toPinyin("张三"));
        assertEquals("tom", StringUtils3.toPinyin("Tom"));
        assertEquals("", StringUtils3.toPinyin(null));
    }

    /** RTMP/AMF counts are 4-byte big-endian; a short stream is an error. */
    @Test(expected = EOFException.class)
    public void intRoundTripAndShortStream() throws Exception {
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        StringUtils3.writeInt(out, 0x01020304);
        byte[] bytes = out.toByteArray();
        assertEquals(4, bytes.length);
        assertEquals(1, bytes[0]);
        assertEquals(0x01020304, StringUtils3.readInt(new ByteArrayInputStream(bytes)));
        StringUtils3.readInt(new ByteArrayInputStream(new byte[]{1, 2}));
    }
}
