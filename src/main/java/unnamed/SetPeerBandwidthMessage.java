/*
 * Body of an RTMP Set Peer Bandwidth message: an int bandwidth read and written with Utils,
 * followed by one byte giving the limit type.
 */
package unnamed;

import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.util.HashMap;
import java.util.Map;

public class SetPeerBandwidthMessage extends ChunkedWriter {
    public int bandwidth;
    public LimitType limitType;

    public enum LimitType {
        HARD(0),
        SOFT(1),
        DYNAMIC(2);
        
        /**
         * The static block fills this from each constant's value, so 0, 1 and 2 map back to HARD,
         * SOFT and DYNAMIC.
         */
        public static final Map<Integer, LimitType> valueMap = new HashMap<>();
        public int value;

        private LimitType(int value2) {
            this.value = value2;
        }

        static {
            for (LimitType type : values()) {
                valueMap.put(type.value, type);
            }
        }
    }

    public SetPeerBandwidthMessage(RtmpChunkHeader header) {
        super(header);
    }

    @Override
    public void readFrom(InputStream in) throws IOException {
        this.bandwidth = Utils.readInt(in);
        // An unknown byte, or -1 at the end of the stream, finds no entry and leaves limitType
        // null.
        this.limitType = LimitType.valueMap.get(in.read());
    }

    @Override
    public void writeTo(OutputStream out) throws IOException {
        Utils.writeInt(out, this.bandwidth);
        out.write(this.limitType.value);
    }

    @Override
    public byte[] toBytes() {
        return null;
    }

    @Override
    public int getBodySize() {
        return 0;
    }

    @Override
    public String toString() {
        return "RTMP Set Peer Bandwidth";
    }
}
