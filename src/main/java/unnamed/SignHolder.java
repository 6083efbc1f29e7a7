package unnamed;

/**
 * SignCallback that keeps the signed session: the timestamp used and the hex SHA-256 sign.
 */
public class SignHolder implements SignCallback {

    public static class Session {
        public String timestamp;
        public String sign;
    }

    public Session session = new Session();
}
