/*
 * Holds the decoded fields of a decoder configuration descriptor as public fields and renders them
 * as text. The fields cover object type, stream type, buffer size, bit rates, audio-specific info,
 * leftover bytes and profile-level descriptors.
 */
package unnamed;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.logging.Logger;

public class DecoderConfigDescriptor extends j42 {
    static {
        Logger.getLogger(DecoderConfigDescriptor.class.getName());
    }

    public int objectTypeIndication;
    public int streamType;
    public int upStream;
    public int bufferSizeDB;
    public long maxBitRate;
    public long avgBitRate;
    public AudioSpecificInfo audioSpecificInfo;
    public byte[] configDescriptorDeadBytes;
    /**
     * Starts as an empty list rather than null, though toString still guards against null.
     */
    public List<Object> profileLevelIndicationDescriptors = new ArrayList<Object>();
  

    /**
     * The tag is the fixed value 19 whatever the fields hold.
     */
    public int getTag() {
        audioSpecificInfo.getSize();
        return 19;
    }

    @Override
    public String toString() {
        // Null leftover bytes are passed to q12.a as an empty array. The decoderSpecificInfo slot
        // is always printed as the literal null.
        return "DecoderConfigDescriptor" +
                "{objectTypeIndication=" + objectTypeIndication +
                ", streamType=" + streamType +
                ", upStream=" + upStream +
                ", bufferSizeDB=" + bufferSizeDB +
                ", maxBitRate=" + maxBitRate +
                ", avgBitRate=" + avgBitRate +
                ", decoderSpecificInfo=" + null +
                ", audioSpecificInfo=" + audioSpecificInfo +
                ", configDescriptorDeadBytes=" + q12.a(configDescriptorDeadBytes == null ? new byte[0] : configDescriptorDeadBytes) +
                ", profileLevelIndicationDescriptors=" + (profileLevelIndicationDescriptors == null ? "null" : Arrays.asList(profileLevelIndicationDescriptors).toString()) +
                '}';
    }
}
