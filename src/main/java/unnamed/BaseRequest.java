package unnamed;

import java.io.InputStream;
import java.util.Random;

/**
 * An XML request of the device/network services: a root element "request" holding id, type,
 * action and the request's params; a subclass reads the XML reply in response.
 */
public abstract class BaseRequest {

    public RequestParam params = new RequestParam("request");

    public void setId() {
        params.addParam(new RequestParam("id", String.valueOf(100000 + new Random().nextInt(900000))));
    }

    public void setType(String type) {
        params.addParam(new RequestParam("type", type));
    }

    public void setAction(String action) {
        params.addParam(new RequestParam("action", action));
    }

    public abstract Object getResult();

    public abstract void response(InputStream in);

    @Override
    public String toString() {
        return "<?xml version=\"1.0\" encoding=\"utf-8\"?>" + params;
    }
}
