package unnamed;

/**
 * Answers every JS message with a fixed reply string, ignoring the data, when a callback is given.
 */
public class DefaultResponseHandler implements JsMessageHandler {

    @Override
    public void handle(String data, JsCallback callback) {
        if (null != callback) {
            callback.onCallback("DefaultHandler response data");
        }
    }
}
