/*
 * Represents the RTMP Window Acknowledgement Size message, whose body is a single int window size
 * that readFrom and writeTo pass through PinyinUtils.
 */
package unnamed;

import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;

public class WindowAckSizeMessage extends ChunkedWriter {
    
    public WindowAckSizeMessage(RtmpChunkHeader header) {
        super(header);
    }

    public int windowSize;

    @Override
    public byte[] toBytes() {
        return null;
    }

    @Override
    public int getBodySize() {
        return 0;
    }

    @Override
    public String toString(){
        return "RTMP Window Acknowledgment Size";
    }


    @Override
    public void readFrom(InputStream in) throws IOException {
        this.windowSize = PinyinUtils.readInt(in);
    }

    /**
     * Chooses the short type-2 header, which carries a relative timestamp only, when
     * timedBuffer.isTargetActive reports true for this message type, and a full type-0 header
     * otherwise.
     */
    public WindowAckSizeMessage(int windowSize, TimedBuffer timedBuffer) {
        super(new RtmpChunkHeader(((timedBuffer.isTargetActive(RtmpChunkHeader.MessageType.WINDOW_ACKNOWLEDGEMENT_SIZE)) ? RtmpChunkHeader.ChunkType.TYPE_2_RELATIVE_TIMESTAMP_ONLY : RtmpChunkHeader.ChunkType.TYPE_0_FULL), 0x02, RtmpChunkHeader.MessageType.WINDOW_ACKNOWLEDGEMENT_SIZE));
        this.windowSize = windowSize;
    }
    @Override
    public void writeTo(OutputStream out) throws IOException {
        PinyinUtils.writeInt(out, this.windowSize);
    }
}
