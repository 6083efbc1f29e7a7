/*
 * RTMP acknowledgement whose body is one sequence number, read and written as an int through
 * PinyinUtils. getBodySize returns 0 and toBytes returns null, so writeTo is the only method that
 * writes the field.
 */
package unnamed;

import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;

public class RtmpAcknowledgement extends ChunkedWriter {

	public int sequenceNumber;

	public RtmpAcknowledgement(RtmpChunkHeader header) {
		super(header);
	}
	
	@Override
	public void readFrom(InputStream in) throws IOException {
		sequenceNumber = PinyinUtils.readInt(in);
	}
	
	@Override
	public int getBodySize() {
		return 0;
	}

	@Override
	public byte[] toBytes() {
		return null;
	}

	@Override
	public String toString() {
		return StringBuilderUtils.appendAndBuild(
				StringBuilderUtils.newBuilder("RTMP Acknowledgment (sequence number: "), sequenceNumber, ")");
	}

	@Override
	public void writeTo(OutputStream out) throws IOException {
		PinyinUtils.writeInt(out, sequenceNumber);
	}

}
