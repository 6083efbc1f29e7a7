/*
 * Reads and writes tagged records in a Parcel between a start and an end offset. Each record is an
 * int size, an int tag, then the payload, and size counts from the size field to the end of the
 * payload. beginTag writes a placeholder size that endTag patches, for example 20 when the record
 * starts at 100 and ends at 120.
 */
package unnamed;

import android.os.Parcel;
import android.util.SparseIntArray;

public class ParcelTagStream extends TaggedStream {
	public final int end;
	public final Parcel parcel;
	public final String prefix;
	public final int start;
	public final SparseIntArray positions = new SparseIntArray();
	public int currentTag = -1;
	public int cursor = 0;

	public ParcelTagStream(Parcel parcel, int pos1, int pos2, String prefix) {
		super();
		this.parcel = parcel;
		this.start = pos1;
		this.end = pos2;
		this.cursor = this.start;
		this.prefix = prefix;
	}

	@Override
	public boolean seekToTag(int targetTag) {
		int targetPos = -1;
		while (cursor < end) {
			parcel.setDataPosition(cursor);
			int size = parcel.readInt();
			int tagId = parcel.readInt();
			// Adding size jumps to the next record, so after a match cursor marks the end of the
			// found record.
			cursor += size;
			if (tagId == targetTag) {
				targetPos = parcel.dataPosition();
				break;
			}
		}

		if (targetPos == -1) {
			return false;
		}
		parcel.setDataPosition(targetPos);
		return true;
	}

	@Override
	public void beginTag(int tag) {
		endTag();
		this.currentTag = tag;
		int pos = parcel.dataPosition();
		positions.put(tag, pos);
		parcel.writeInt(0);
		parcel.writeInt(tag);
	}

	@Override
	public String readString() {
		return this.parcel.readString();
	}

	@Override
	public TaggedStream createSubSection() {
		// The child spans from the current position to the end of the last found record, or to end
		// if no tag was sought, and its prefix gains two spaces.
		return new ParcelTagStream(parcel, parcel.dataPosition(), cursor == start ? end : cursor, StringBuildUtils.appendAll(new StringBuilder(), prefix, "  "));
	}

	@Override
	public void endTag() {
		if (currentTag >= 0) {
			int pos = positions.get(currentTag);
			int curPos = parcel.dataPosition();
			parcel.setDataPosition(pos);
			parcel.writeInt(curPos - pos);
			parcel.setDataPosition(curPos);
		}
	}
}
