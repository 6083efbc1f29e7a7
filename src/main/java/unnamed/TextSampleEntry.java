/*
 * Reads and writes a sample-entry box whose 38-byte fixed payload holds a data reference index,
 * display flags, two justification bytes, a four-byte background colour, a box record and a style
 * record, followed by child boxes that BaseBox's container methods handle. parse fills the fields
 * from a DataSource, getBox writes them back in the same byte order, and getSize adds the fixed
 * part to the children and the box header. BoxRecord and StyleRecord each read their bytes from
 * the shared buffer, so their parse calls must come in that order, after the background colour.
 */
package unnamed;

import com.googlecode.mp4parser.DataSource;

import java.io.IOException;
import java.nio.Buffer;
import java.nio.ByteBuffer;
import java.nio.channels.WritableByteChannel;
import java.util.Arrays;

public class TextSampleEntry extends BaseBox {
    /**
     * Read as an unsigned 32-bit value, so it can exceed Integer.MAX_VALUE; getBox writes its low
     * 32 bits.
     */
    public long displayFlags;
    public int horizontalJustification;
    public int verticalJustification;
    /**
     * Four unsigned bytes, each 0 to 255; getBox needs at least four elements here.
     */
    public int[] backgroundColor;
    public BoxRecord boxRecord;
    public StyleRecord styleRecord;

    /**
     * The string goes to BaseBox unchanged, and the records start zeroed except for StyleRecord's
     * text colour.
     */
    public TextSampleEntry(String str) {
        super(str);
        this.backgroundColor = new int[4];
        this.boxRecord = new BoxRecord();
        this.styleRecord = new StyleRecord();
    }

    @Override
    public String toString() {
        return "TextSampleEntry";
    }

    /**
     * Four unsigned 16-bit values, read and written as top, left, bottom, right, which take 8 of
     * the 38 fixed bytes.
     */
    public static class BoxRecord {
        public int bottom;
        public int left;
        public int right;
        public int top;

        public void parse(ByteBuffer byteBuffer) {
            this.top = BoxReader.readUInt16(byteBuffer);
            this.left = BoxReader.readUInt16(byteBuffer);
            this.bottom = BoxReader.readUInt16(byteBuffer);
            this.right = BoxReader.readUInt16(byteBuffer);
        }

        @Override
        public boolean equals(Object obj) {
            boolean z = true;
            if (this == obj) {
                return true;
            }
            if (obj == null || BoxRecord.class != obj.getClass()) {
                return false;
            }
            BoxRecord boxRecord = (BoxRecord) obj;
            if (this.right != boxRecord.right || this.top != boxRecord.top || this.bottom != boxRecord.bottom || this.left != boxRecord.left) {
                z = false;
            }
            return z;
        }

        /**
         * Combines the same four fields that equals compares, so equal records get equal hashes.
         */
        @Override
        public int hashCode() {
            return (31 * ((31 * ((this.top * 31) + this.left)) + this.bottom)) + this.right;
        }
    }

    /**
     * Takes 12 bytes: three 16-bit values, a font-face byte, a font-size byte and four colour
     * bytes.
     */
    public static class StyleRecord {
        public int endChar;
        public int fontFace;
        public int fontId;
        public int fontSize;
        public int startChar;
        /**
         * Stays all 255 until parse replaces the array.
         */
        public int[] textColor = new int[]{255, 255, 255, 255};

        public void parse(ByteBuffer byteBuffer) {
            this.startChar = BoxReader.readUInt16(byteBuffer);
            this.endChar = BoxReader.readUInt16(byteBuffer);
            this.fontId = BoxReader.readUInt16(byteBuffer);
            // ByteBuffer.get returns a signed byte, and adding 256 to a negative value makes it
            // unsigned, so 0xFF, read as -1, becomes 255.
            this.fontFace = byteBuffer.get();
            if (this.fontFace < 0) {
                this.fontFace += 256;
            }
            this.fontSize = byteBuffer.get();
            if (this.fontSize < 0) {
                this.fontSize += 256;
            }
            this.textColor = new int[4];
            int[] iArr = this.textColor;
            int i = byteBuffer.get();
            if (i < 0) {
                i += 256;
            }
            iArr[0] = i;
            iArr = this.textColor;
            i = byteBuffer.get();
            if (i < 0) {
                i += 256;
            }
            iArr[1] = i;
            iArr = this.textColor;
            i = byteBuffer.get();
            if (i < 0) {
                i += 256;
            }
            iArr[2] = i;
            iArr = this.textColor;
            i = byteBuffer.get();
            if (i < 0) {
                i += 256;
            }
            iArr[3] = i;
        }

        @Override
        public boolean equals(Object obj) {
            boolean z = true;
            if (this == obj) {
                return true;
            }
            if (obj == null || StyleRecord.class != obj.getClass()) {
                return false;
            }
            StyleRecord styleRecord = (StyleRecord) obj;
            if (this.startChar != styleRecord.startChar) {
                return false;
            }
            if (this.endChar != styleRecord.endChar) {
                return false;
            }
            if (this.fontFace != styleRecord.fontFace) {
                return false;
            }
            if (this.fontId != styleRecord.fontId) {
                return false;
            }
            if (this.fontSize != styleRecord.fontSize) {
                return false;
            }
            if (!Arrays.equals(this.textColor, styleRecord.textColor)) {
                z = false;
            }
            return z;
        }

        @Override
        public int hashCode() {
            return (31 * ((((((((this.startChar * 31) + this.endChar) * 31) + this.fontId) * 31) + this.fontFace) * 31) + this.fontSize)) + (this.textColor != null ? Arrays.hashCode(this.textColor) : 0);
        }
    }

    @Override
    public void getBox(WritableByteChannel writableByteChannel) throws IOException {
        writableByteChannel.write(getHeader());
        // The 38 bytes are 6 zero bytes, 2 for the data reference index, 4 for the flags, 1 for
        // each justification, 4 for the colour, 8 for the box record and 12 for the style record.
        // A new buffer is zero-filled, so starting at position 6 leaves the first six bytes zero.
        ByteBuffer allocate = ByteBuffer.allocate(38);
        ((Buffer) allocate).position(6);
        BoxWriter.writeShort(allocate, this.dataReferenceIndex);
        // Narrowing to int keeps the low 32 bits, so values up to 0xFFFFFFFF read by parse are
        // written back unchanged.
        allocate.putInt((int) this.displayFlags);
        // The & 255 keeps the low byte, reversing the +256 that parse applies.
        allocate.put((byte) (this.horizontalJustification & 255));
        allocate.put((byte) (this.verticalJustification & 255));
        allocate.put((byte) (this.backgroundColor[0] & 255));
        allocate.put((byte) (this.backgroundColor[1] & 255));
        allocate.put((byte) (this.backgroundColor[2] & 255));
        allocate.put((byte) (this.backgroundColor[3] & 255));
        BoxWriter.writeShort(allocate, this.boxRecord.top);
        BoxWriter.writeShort(allocate, this.boxRecord.left);
        BoxWriter.writeShort(allocate, this.boxRecord.bottom);
        BoxWriter.writeShort(allocate, this.boxRecord.right);
        BoxWriter.writeShort(allocate, this.styleRecord.startChar);
        BoxWriter.writeShort(allocate, this.styleRecord.endChar);
        BoxWriter.writeShort(allocate, this.styleRecord.fontId);
        allocate.put((byte) (this.styleRecord.fontFace & 255));
        allocate.put((byte) (this.styleRecord.fontSize & 255));
        allocate.put((byte) (this.styleRecord.textColor[0] & 255));
        allocate.put((byte) (this.styleRecord.textColor[1] & 255));
        allocate.put((byte) (this.styleRecord.textColor[2] & 255));
        allocate.put((byte) (this.styleRecord.textColor[3] & 255));
        // rewind moves the position back to 0, so the channel receives all 38 bytes.
        writableByteChannel.write((ByteBuffer) ((Buffer) allocate).rewind());
        writeContainer(writableByteChannel);
    }

    @Override
    public long getSize() {
        // Example: children totalling 100 bytes give 138, and an 8-byte header makes 146; the
        // 16-byte header is used when largeBox is set or the size reaches 2^32, which a 32-bit
        // size field cannot hold.
        long containerSize = getContainerSize() + 38;
        return containerSize + ((this.largeBox || containerSize >= 4294967296L) ? 16 : 8);
    }

    @Override
    public void parse(DataSource dataSource, ByteBuffer byteBuffer, long j, BoxParent boxParent) throws IOException {
        ByteBuffer allocate = ByteBuffer.allocate(38);
        // The six bytes before the data reference index are skipped by setting the position, not
        // interpreted.
        dataSource.read(allocate);
        ((Buffer) allocate).position(6);
        // The order of reads must match getBox exactly, or fields would swap on a round trip.
        this.dataReferenceIndex = BoxReader.readUInt16(allocate);
        this.displayFlags = BoxReader.readUInt32(allocate);
        this.horizontalJustification = allocate.get();
        if (this.horizontalJustification < 0) {
            this.horizontalJustification += 256;
        }
        this.verticalJustification = allocate.get();
        if (this.verticalJustification < 0) {
            this.verticalJustification += 256;
        }
        this.backgroundColor = new int[4];
        int[] iArr = this.backgroundColor;
        int i = allocate.get();
        if (i < 0) {
            i += 256;
        }
        iArr[0] = i;
        iArr = this.backgroundColor;
        i = allocate.get();
        if (i < 0) {
            i += 256;
        }
        iArr[1] = i;
        iArr = this.backgroundColor;
        i = allocate.get();
        if (i < 0) {
            i += 256;
        }
        iArr[2] = i;
        iArr = this.backgroundColor;
        i = allocate.get();
        if (i < 0) {
            i += 256;
        }
        iArr[3] = i;
        // Fresh record objects are created, so a record reference obtained before parse keeps its
        // old values.
        this.boxRecord = new BoxRecord();
        this.boxRecord.parse(allocate);
        this.styleRecord = new StyleRecord();
        this.styleRecord.parse(allocate);
        // The 38 bytes already consumed are subtracted from j before the rest is read as child
        // boxes.
        initContainer(dataSource, j - 38, boxParent);
    }
}
