package unnamed;

/**
 * The answer to an HTTP request: the status code (negative when no request could be made) and
 * the body text.
 */
public class HttpResult {

    public final int code;
    public final String body;

    public HttpResult(int code, String body) {
        this.code = code;
        this.body = body;
    }
}
