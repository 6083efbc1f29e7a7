package unnamed;

import com.alibaba.fastjson.JSON;

/**
 * Turns an object into the bytes handed to the Weex engine. The Weex engine of this build (a
 * stand-in) reads JSON, so the bytes are the object's JSON text in UTF-8.
 */
public class WsonSerializer {

    public static byte[] serialize(Object object) {
        return JSON.toJSONBytes(object);
    }
}
