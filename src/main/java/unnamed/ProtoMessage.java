/*
 * Protobuf-style message with three optional fields: name, email and a nested OptionsMessage. Each
 * field is paired with a has flag that decides whether it is sized and written. mergeFrom fills
 * the fields from a stream. computeSize and writeTo handle only flagged fields, and getCachedSize
 * reuses the last computed size.
 */
package unnamed;

import java.io.IOException;

public final class ProtoMessage extends ProtoMessageBase {
    // optional string name = 1;
    public boolean hasName;
    public String name = "";

    // optional string email = 2;
    public boolean hasEmail;
    public String email = "";

    // optional message address = 3;
    public boolean hasAddress;
    public OptionsMessage address = null;

    @Override
    public ProtoMessageBase mergeFrom(
            ProtoInputStream input) throws IOException {
        while (true) {
            int tag = input.readTag();
            // Each tag is field number × 8 + 2, the length-delimited wire type: 10 is field 1, 18
            // is field 2 and 26 is field 3. A tag of 0 means end of input.
            switch (tag) {
                case 0:
                    return this;
                case 10: {
                    String ret = input.readString();
                    hasName = true;
                    name = ret;
                    break;
                }
                case 18: {
                    String ret = input.readString();
                    hasEmail = true;
                    email = ret;
                    break;
                }
                case 26: {
                    OptionsMessage ret = new OptionsMessage();
                    input.readMessage(ret);
                    hasAddress = true;
                    address = ret;
                    break;
                }
                default: {
                    // Unknown fields are skipped, and merging stops early when skipField returns
                    // false.
                    if (!input.skipField(tag)) {
                        return this;
                    }
                    break;
                }
            }
        }
    }

    @Override
    public int computeSize() {
        int pbsize = 0;
        if (hasName) {
            pbsize += ProtoOutputStream.computeStringSize(1, name);
        }
        if (hasEmail) {
            pbsize += ProtoOutputStream.computeStringSize(2, email);
        }
        if (hasAddress) {
            pbsize += ProtoOutputStream.computeMessageSize(3, address);
        }
        // Because the size is cached here, getCachedSize reflects field values only as of the last
        // computeSize call.
        cachedSize = pbsize;
        return pbsize;
    }

    @Override
    public void writeTo(ProtoOutputStream output) throws IOException {
        if (hasName) {
            output.writeString(1, name);
        }
        if (hasEmail) {
            output.writeString(2, email);
        }
        if (hasAddress) {
            output.writeMessage(3, address);
        }
    }

    /**
     * -1 marks a size never computed, so the first getCachedSize call runs computeSize.
     */
    public int cachedSize = -1;
    @Override
    public int getCachedSize() {
        if (cachedSize < 0) {
            computeSize();
        }
        return cachedSize;
    }
}
