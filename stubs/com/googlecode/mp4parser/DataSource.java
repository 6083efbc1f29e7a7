// Stand-in for the isoparser data source interface: a seekable byte source boxes are parsed from.
package com.googlecode.mp4parser;

import java.io.Closeable;
import java.io.IOException;
import java.nio.ByteBuffer;

public interface DataSource extends Closeable {

    int read(ByteBuffer byteBuffer) throws IOException;

    long size() throws IOException;

    long position() throws IOException;

    void position(long nuPos) throws IOException;
}
