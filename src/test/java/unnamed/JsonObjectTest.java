package unnamed;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.fail;

import com.ralreno.myyule.application.MyyuleApplication;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

/**
 * The JSON the Weex and JS bridge modules read from pages and hand back to them.
 */
@RunWith(RobolectricTestRunner.class)
@Config(application = MyyuleApplication.class)
public class JsonObjectTest {

    /** Nested objects and arrays come back as JsonObject/JsonArray, values convert, text round-trips. */
    @Test
    public void parseReadAndWrite() {
        JsonObject o = BaseJsonArray.parseObject(
                "{\"status\":\"1\",\"n\":\"42\",\"ok\":true,\"user\":{\"name\":\"a\\\"b\"},\"list\":[{\"id\":7},null]}");

        assertEquals("1", o.getString("status"));
        assertEquals(42, o.getIntValue("n"));
        assertEquals(true, o.getBooleanValue("ok"));
        assertEquals("a\"b", o.getJsonObject("user").getString("name"));
        assertEquals(7, o.getJsonArray("list").getJsonObject(0).getIntValue("id"));
        assertNull(o.getJsonArray("list").get(1));
        assertEquals(0, o.getIntValue("missing"));

        o.map.put("path", "/a/b");
        assertEquals(o, BaseJsonArray.parse(o.toJSONString()));
        assertEquals("{\"path\":\"/a/b\"}", BaseJsonArray.toJSONString(new JsonObject(java.util.Collections.<String, Object>singletonMap("path", "/a/b"))));
    }

    /** Empty text gives null; broken text or an array where an object is wanted throws. */
    @Test
    public void badTextIsRefused() {
        assertNull(BaseJsonArray.parseObject(""));
        try {
            BaseJsonArray.parseObject("{\"a\":");
            fail();
        } catch (PropertyException expected) {
        }
        try {
            BaseJsonArray.parseObject("[1]");
            fail();
        } catch (PropertyException expected) {
        }
    }
}
