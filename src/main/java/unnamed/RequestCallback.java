package unnamed;

/**
 * Hears the end of a server request: success or failure with the server's answer.
 */
public interface RequestCallback {
    void success(String result);

    void failed(String result);
}
