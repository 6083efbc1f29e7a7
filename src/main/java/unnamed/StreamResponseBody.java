/*
 * Response body that returns the media type string, length and source given at construction.
 */
package unnamed;

public final class StreamResponseBody extends ResponseBody {
    public final String mediaType;
    public final long length;
    public final BufferedSource bodySource;

    public StreamResponseBody(String mediaType, long length, BufferedSource bodySource) {
        this.mediaType = mediaType;
        this.length = length;
        this.bodySource = bodySource;
    }

    @Override
    public MediaType contentType() {
        // A null type string gives a null media type.
        return mediaType != null ? MediaType.b(mediaType) : null;
    }

    @Override
    public long contentLength() {
        return length;
    }

    @Override
    public BufferedSource source() {
        // Each call returns the same source object.
        return this.bodySource;
    }
}
