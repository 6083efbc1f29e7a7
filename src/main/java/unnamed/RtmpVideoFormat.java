/*
 * Video message payload built on ByteArrayPayload, using either a given chunk header or a default
 * one.
 */
package unnamed;

public class RtmpVideoFormat extends ByteArrayPayload {

    public RtmpVideoFormat(final RtmpChunkHeader header) {
        super(header);
    }

    public RtmpVideoFormat() {
        // The default is a full type-0 header for a VIDEO message, with the constant 6 as its
        // second argument.
        super(new RtmpChunkHeader(
                RtmpChunkHeader.ChunkType.TYPE_0_FULL,
                6,
                RtmpChunkHeader.MessageType.VIDEO
        ));
    }

    @Override
    public String toString() {
        return "RTMP Video";
    }
}
