package unnamed;

/**
 * Sends a named request of a type and gives the server's answer text.
 */
public interface ApiService {

    String request(String name, String type, boolean signed, boolean encrypted);
}
