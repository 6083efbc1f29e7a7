/*
 * Holds one app record of ten optional fields and converts it to and from protocol-buffer wire
 * format. Each setter stores a value and raises its has-flag. mergeFrom drives those setters from
 * a ProtoInputStream. computeSize and writeTo visit only flagged fields, in field-number order 1
 * to 10, and getSerializedSize reuses the total that computeSize stored in memoizedSize.
 */
package unnamed;

import java.io.IOException;

public final class AppInfoMessage extends ProtoMessageBase {

    /**
     * Each has-flag marks its field as present; computeSize and writeTo skip a field whose flag is
     * false, whatever its value.
     */
    public boolean hasType;
    public int type = 0;
    public AppInfoMessage setType(int value) {
        hasType = true;
        type = value;
        return this;
    }

    public boolean hasName;
    public String name = "";
    public AppInfoMessage setName(String value) {
        hasName = true;
        name = value;
        return this;
    }

    public boolean hasVersion;
    public String version = "";
    public AppInfoMessage setVersion(String value) {
        hasVersion = true;
        version = value;
        return this;
    }

    public boolean hasUrl;
    public String url = "";
    public AppInfoMessage setUrl(String value) {
        hasUrl = true;
        url = value;
        return this;
    }

    public boolean hasSize;
    public int size = 0;
    public AppInfoMessage setSize(int value) {
        hasSize = true;
        size = value;
        return this;
    }

    public boolean hasMd5;
    public String md5 = "";
    public AppInfoMessage setMd5(String value) {
        hasMd5 = true;
        md5 = value;
        return this;
    }

    public boolean hasIconUrl;
    public String iconUrl = "";
    public AppInfoMessage setIconUrl(String value) {
        hasIconUrl = true;
        iconUrl = value;
        return this;
    }

    public boolean hasDescription;
    public String description = "";
    public AppInfoMessage setDescription(String value) {
        hasDescription = true;
        description = value;
        return this;
    }

    public boolean hasExtra;
    public OptionsMessage extra = null;
    /**
     * Unlike the other setters, a null nested message is refused with NullPointerException, so
     * this setter never raises hasExtra with a null extra.
     */
    public AppInfoMessage setExtra(OptionsMessage value) {
        if (value == null) {
            throw new NullPointerException();
        }
        hasExtra = true;
        extra = value;
        return this;
    }

    public boolean hasCount;
    public int count = 0;
    public AppInfoMessage setCount(int value) {
        hasCount = true;
        count = value;
        return this;
    }

    /**
     * -1 means no size has been computed yet; getSerializedSize uses the sign to decide whether to
     * call computeSize.
     */
    public int memoizedSize = -1;

    /**
     * Reads tag after tag and returns this message once the stream yields tag 0 or skipField
     * returns false. A tag is the field number shifted left three bits plus the wire type: 18 = (2
     * << 3) | 2 is field 2 as a length-delimited string, and 40 = (5 << 3) | 0 is field 5 as a
     * varint. A field that appears twice keeps the later value, because each case just calls the
     * setter.
     */
    @Override
    public ProtoMessageBase mergeFrom(ProtoInputStream in) throws IOException {
        while (true) {
            int tag = in.readTag();
            switch (tag) {
                case 0:
                    return this;
                // Unknown tags go to skipField and are dropped; nothing keeps them for writing
                // back out.
                default: {
                    if (!in.skipField(tag)) {
                        return this;
                    }
                    break;
                }
                case 8: {
                    setType(in.readUInt32());
                    break;
                }
                case 18: {
                    setName(in.readString());
                    break;
                }
                case 26: {
                    setVersion(in.readString());
                    break;
                }
                case 34: {
                    setUrl(in.readString());
                    break;
                }
                case 40: {
                    setSize(in.readInt32());
                    break;
                }
                case 50: {
                    setMd5(in.readString());
                    break;
                }
                case 58: {
                    setIconUrl(in.readString());
                    break;
                }
                case 66: {
                    setDescription(in.readString());
                    break;
                }
                case 74: {
                    // A fresh OptionsMessage is filled each time, so a repeated field 9 replaces
                    // the earlier nested message instead of merging into it.
                    OptionsMessage value = new OptionsMessage();
                    in.readMessage(value);
                    setExtra(value);
                    break;
                }
                case 80: {
                    setCount(in.readInt32());
                    break;
                }
            }
        }
    }

    /**
     * Adds tag plus payload bytes for each flagged field, then stores the total in memoizedSize as
     * well as returning it. The local size hides the size field, which is why field 5 reads
     * this.size.
     */
    @Override
    public int computeSize() {
        int size = 0;
        if (hasType)
            size += ProtoOutputStream.computeTagSize(1)
                    + ProtoOutputStream.computeInt32SizeNoTag(type);
        if (hasName)
            size += ProtoOutputStream.computeStringSize(2, name);
        if (hasVersion)
            size += ProtoOutputStream.computeStringSize(3, version);
        if (hasUrl)
            size += ProtoOutputStream.computeStringSize(4, url);
        if (hasSize)
            size += ProtoOutputStream.computeInt32Size(5, this.size);
        if (hasMd5)
            size += ProtoOutputStream.computeStringSize(6, md5);
        if (hasIconUrl)
            size += ProtoOutputStream.computeStringSize(7, iconUrl);
        if (hasDescription)
            size += ProtoOutputStream.computeStringSize(8, description);
        if (hasExtra)
            size += ProtoOutputStream.computeMessageSize(9, extra);
        if (hasCount)
            size += ProtoOutputStream.computeInt32Size(10, count);
        memoizedSize = size;
        return size;
    }

    /**
     * Uses the same order and has-flags as computeSize. Field 1 is written by hand as raw tag 8
     * followed by the varint of type.
     */
    @Override
    public void writeTo(ProtoOutputStream out) throws IOException {
        if (hasType) {
            out.writeRawVarint32(8);
            out.writeRawVarint32(type);
        }
        if (hasName)
            out.writeString(2, name);
        if (hasVersion)
            out.writeString(3, version);
        if (hasUrl)
            out.writeString(4, url);
        if (hasSize)
            out.writeInt32(5, size);
        if (hasMd5)
            out.writeString(6, md5);
        if (hasIconUrl)
            out.writeString(7, iconUrl);
        if (hasDescription)
            out.writeString(8, description);
        if (hasExtra)
            out.writeMessage(9, extra);
        if (hasCount)
            out.writeInt32(10, count);
    }

    /**
     * Returns the cached total and runs computeSize only while memoizedSize is still negative.
     */
    @Override
    public int getSerializedSize() {
        if (memoizedSize < 0)
            computeSize();
        return memoizedSize;
    }

}
