// Stand-in for the isoparser sample group entry base.
package com.googlecode.mp4parser.boxes.mp4.samplegrouping;

import java.nio.ByteBuffer;

public abstract class GroupEntry {

    public abstract String getType();

    public abstract void parse(ByteBuffer byteBuffer);

    public abstract ByteBuffer get();
}
