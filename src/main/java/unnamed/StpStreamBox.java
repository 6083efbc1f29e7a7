/*
 * Reads and writes an ISO base media "stpp" sample entry: six reserved bytes, a 16-bit data
 * reference index, and three zero-terminated strings (namespace, schema location, auxiliary MIME
 * types), followed by child boxes. getBox and getSize must count the same layout. parse reads it
 * back by seeking past each string and its terminator.
 */
package unnamed;

import com.googlecode.mp4parser.DataSource;

import java.io.IOException;
import java.nio.Buffer;
import java.nio.ByteBuffer;
import java.nio.channels.WritableByteChannel;

public class StpStreamBox extends BaseBox {

	public String namespace = "";
	public String schemaLocation = "";
	public String auxiliaryMimeTypes = "";

	public StpStreamBox() {
		super("stpp");
	}

	@Override
	public void getBox(WritableByteChannel writableByteChannel)
			throws IOException {
		writableByteChannel.write(getHeader());
		// One extra byte per string is added for its terminator; for namespace "abc" and two empty
		// strings the buffer is 6+2+4+1+1 = 14 bytes.
		ByteBuffer bb = ByteBuffer.allocate(6 + 2 + namespace.length() + 1
				+ schemaLocation.length() + 1 + auxiliaryMimeTypes.length() + 1);
		// six reserved bytes precede the data reference index
		((Buffer) bb).position(6);
		ByteBufferWriter.writeUInt16(bb, this.dataReferenceIndex);

		ByteBufferWriter.writeString(bb, namespace);
		ByteBufferWriter.writeString(bb, schemaLocation);
		ByteBufferWriter.writeString(bb, auxiliaryMimeTypes);
		// Rewinding writes the whole buffer from the reserved bytes onward, not from the current
		// position.
		writableByteChannel.write((ByteBuffer) ((Buffer) bb).rewind());
		writeContainer(writableByteChannel);
	}

	@Override
	public long getSize() {
		long l = getContainerSize() + (6 + 2 + namespace.length() + 1
				+ schemaLocation.length() + 1
				+ auxiliaryMimeTypes.length() + 1);
		// The box header takes 8 bytes, or 16 when largeBox is set or the total would not fit a
		// 32-bit size field; for example, a 14-byte body with no children gives 22.
		return l + ((largeBox || ((l + 8) >= (1L << 32))) ? 16 : 8);
	}

	@Override
	public void parse(DataSource inFC, java.nio.ByteBuffer header, long contentSize,
					  BoxParent boxParent) throws IOException {
		// Reads the 8-byte fixed part; the index sits in its last two bytes.
		ByteBuffer byteBuffer = ByteBuffer.allocate(8);
		inFC.read((ByteBuffer) ((Buffer) byteBuffer).rewind());
		((Buffer) byteBuffer).position(6);
		dataReferenceIndex = BoxReader.readUInt16(byteBuffer);

		long pos = inFC.position();
		// Each string is decoded from a read of up to 1024 bytes starting at that string's offset.
		ByteBuffer byteBuffer1 = ByteBuffer.allocate(1024);
		inFC.read((ByteBuffer) ((Buffer) byteBuffer1).rewind());
		namespace = BoxReader.readString((ByteBuffer) ((Buffer) byteBuffer1).rewind());

		inFC.position(pos + namespace.length() + 1);
		inFC.read((ByteBuffer) ((Buffer) byteBuffer1).rewind());
		schemaLocation = BoxReader
				.readString((ByteBuffer) ((Buffer) byteBuffer1).rewind());

		// With namespace "ab" and schemaLocation "x", schemaLocation starts at pos+3 and
		// auxiliaryMimeTypes at pos+5.
		inFC.position(pos + namespace.length() + schemaLocation.length() + 2);
		inFC.read((ByteBuffer) ((Buffer) byteBuffer1).rewind());
		auxiliaryMimeTypes = BoxReader.readString((ByteBuffer) ((Buffer) byteBuffer1)
				.rewind());

		// Leaves the source just past the third terminator, where the child boxes begin.
		inFC.position(pos + namespace.length() + schemaLocation.length()
				+ auxiliaryMimeTypes.length() + 3);
		// Subtracts header.remaining(), the three string lengths and their three terminators; what
		// is left is the length initContainer reads as child boxes.
		contentSize = contentSize - (header.remaining() + namespace.length()
				+ schemaLocation.length()
				+ auxiliaryMimeTypes.length() + 3);
		initContainer(inFC, contentSize, boxParent);
	}

}
