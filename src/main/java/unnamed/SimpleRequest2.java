/*
 * A protocol-buffer message with four optional fields: enabled as bool field 1, then code, message
 * and detail as string fields 2 to 4. Each has-flag records whether its field was read or set, and
 * only flagged fields are sized and written.
 */
package unnamed;

import java.io.IOException;

public final class SimpleRequest2 extends ProtoMessageBase {
  public boolean hasEnabled;
  public boolean enabled = false;

  public boolean hasCode;
  public String code = "";

  public boolean hasMessage;
  public String message = "";

  public boolean hasDetail;
  public String detail = "";

  /**
   * -1 means the size has not been computed yet; getSerializedSize fills it on first use.
   */
  public int cachedSize = -1;

  @Override
  public ProtoMessageBase mergeFrom(ProtoInputStream input) throws IOException {
    while (true) {
      int tag = input.readTag();
      // A tag combines field number and wire type as number * 8 + type. So 8 is field 1 as a
      // varint, and 18, 26 and 34 are fields 2, 3 and 4 length-delimited. Tag 0 marks the end of
      // input.
      switch (tag) {
        case 0:
          return this;
        case 8:
          enabled = input.readBool();
          hasEnabled = true;
          break;
        case 18:
          code = input.readString();
          hasCode = true;
          break;
        case 26:
          message = input.readString();
          hasMessage = true;
          break;
        case 34:
          detail = input.readString();
          hasDetail = true;
          break;
        default:
          // Unknown fields are skipped; if skipField returns false, parsing stops and returns what
          // was read so far.
          if (!input.skipField(tag)) {
            return this;
          }
          break;
      }
    }
  }

  @Override
  public int computeSerializedSize() {
    int size = 0;
    if (hasEnabled) {
      size += ProtoOutputStream.computeBoolSize(1, enabled);
    }
    if (hasCode) {
      size += ProtoOutputStream.computeStringSize(2, code);
    }
    if (hasMessage) {
      size += ProtoOutputStream.computeStringSize(3, message);
    }
    if (hasDetail) {
      size += ProtoOutputStream.computeStringSize(4, detail);
    }
    cachedSize = size;
    return size;
  }

  @Override
  public void writeTo(ProtoOutputStream output) throws IOException {
    if (hasEnabled) {
      output.writeBool(1, enabled);
    }
    if (hasCode) {
      output.writeString(2, code);
    }
    if (hasMessage) {
      output.writeString(3, message);
    }
    if (hasDetail) {
      output.writeString(4, detail);
    }
  }

  @Override
  public int getSerializedSize() {
    if (cachedSize < 0) {
      computeSerializedSize();
    }
    return cachedSize;
  }
}
