/*
 * A protobuf-style message with four optional fields: 1 enabled, 3 priority, 4 count and 5 limit.
 * Each field has a has-flag that decides whether it is sized and written. mergeFrom reads fields
 * until it meets tag 0. writeTo emits the set fields in field-number order, and getCachedSize
 * computes the size lazily.
 */
package unnamed;

import java.io.IOException;

public final class OptionsMessage extends ProtoMessageBase {

	public boolean hasEnabled;
	public boolean enabled = false;

	public boolean hasPriority;
	public int priority = 0;

	public boolean hasCount;
	public int count = 0;

	public boolean hasLimit;
	public int limit = 0;

	/* cached size */
	public int cachedSize = -1;

	@Override
	public ProtoMessageBase mergeFrom(ProtoInputStream input)
			throws IOException {

		for (;;) {
			int tag = input.readTag();
			// Tags follow protobuf's (field << 3) | wire type, so 0x8 is field 1 and 0x28 is field
			// 5, all varints. Field 2's tag falls to the default case.
			switch (tag) {
				case 0 :
					return this;
				case 0x8 :
					boolean vEnabled = input.readBool();
					this.enabled = vEnabled;
					this.hasEnabled = true;
					break;
				case 0x18 :
					int vPriority = input.readInt();
					this.setPriority(vPriority);
					break;
				case 0x20 :
					int vCount = input.readInt();
					this.count = vCount;
					this.hasCount = true;
					break;
				case 0x28 :
					int vLimit = input.readInt();
					this.limit = vLimit;
					this.hasLimit = true;
					break;
				default :
					// Unknown fields are skipped. If skipField returns false, parsing stops and
					// the partly merged message is returned.
					if (!input.skipField(tag)) {
						return this;
					}
			}
		}

	}

	@Override
	public int computeSerializedSize() {

		int size = 0;

		if (this.hasEnabled) size += ProtoOutputStream.computeBoolSize(0x01, this.enabled);
		if (this.hasPriority) size += ProtoOutputStream.computeIntSize(0x03, this.priority);
		if (this.hasCount) size += ProtoOutputStream.computeIntSize(0x04, this.count);
		if (this.hasLimit) size += ProtoOutputStream.computeIntSize(0x05, this.limit);

		this.cachedSize = size;
		return size;
	}

	@Override
	public void writeTo(ProtoOutputStream output)
			throws IOException {

		if (this.hasEnabled) {
			output.writeBool(0x01, this.enabled);
		}
		if (this.hasPriority) {
			output.writeInt(0x03, this.priority);
		}
		if (this.hasCount) {
			output.writeInt(0x04, this.count);
		}
		if (this.hasLimit) {
			output.writeInt(0x05, this.limit);
		}

	}

	@Override
	public int getCachedSize() {
		if (this.cachedSize < 0) {
			computeSerializedSize();
		}
		return this.cachedSize;
	}

	public OptionsMessage setPriority(int vPriority) {
		this.hasPriority = true;
		this.priority = vPriority;
		return this;
	}

}
