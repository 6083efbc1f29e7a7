/*
 * Box for a video sample entry in an ISO base media file. writeContent emits a fixed 78-byte
 * header of reserved fields, frame size, resolution, frame count, compressor name and depth,
 * followed by the child boxes. getContentSize must agree with that layout.
 */
package unnamed;

import java.nio.ByteBuffer;

public class VideoSampleEntry extends ContainerBox implements Container {
    public int width;
    public int height;
    public String compressorName;
    public double horizontalResolution = 72.0d;
    public double verticalResolution = 72.0d;
    public int frameCount = 1;
    public int depth = 24;
    public long[] preDefined = new long[3];

    public VideoSampleEntry(String type) {
        super(type);
    }

    @Override
    public void writeContent(ByteBuffer bb) {
        bb.put(new byte[6]);
        BoxWriter.writeUInt16(bb, this.version);
        BoxWriter.writeUInt16(bb, 0);
        BoxWriter.writeUInt16(bb, 0);
        bb.putInt((int) this.preDefined[0]);
        bb.putInt((int) this.preDefined[1]);
        bb.putInt((int) this.preDefined[2]);
        BoxWriter.writeUInt16(bb, this.width);
        BoxWriter.writeUInt16(bb, this.height);
        BoxWriter.writeFixedPoint(bb, this.horizontalResolution);
        BoxWriter.writeFixedPoint(bb, this.verticalResolution);
        bb.putInt((int) 0);
        BoxWriter.writeUInt16(bb, this.frameCount);
        // The compressor name takes a length byte plus 31 bytes; for "avc1" that is the byte 4,
        // the four name bytes and 27 zeros. The name must be at most 31 UTF-8 bytes to keep this
        // field at 32 bytes.
        bb.put((byte) (Utf8Util.byteLength(this.compressorName) & 255));
        bb.put(Utf8Util.toBytes(this.compressorName));
        // pad the compressor name to 31 bytes
        for (int i = Utf8Util.byteLength(this.compressorName); i < 31; i++) {
            bb.put((byte) 0);
        }
        BoxWriter.writeUInt16(bb, this.depth);
        BoxWriter.writeUInt16(bb, 65535);
        writeContent2(bb);
    }

    @Override
    public long getContentSize() {
        // 78 is the byte count written before the children: 6+2+2+2+12+2+2+4+4+4+2+32+2+2,
        // counting each fixed-point resolution as 4 bytes.
        long sigma = 78;
        for (Box box : this.children) {
            sigma = box.getSize() + sigma;
        }
        return sigma;
    }
}
