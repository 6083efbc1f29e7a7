/*
 * Base for boxes that hold child boxes; the children are written out in list order.
 */
package unnamed;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.nio.ByteBuffer;
import java.nio.channels.Channels;
import java.nio.channels.WritableByteChannel;
import java.util.LinkedList;
import java.util.List;

/**
 * Superclass for boxes that may contain other boxes.
 */
public abstract class ContainerBox extends AbstractBox implements Container {
    public int version = 1;
    public List<Box> boxes = new LinkedList<Box>();

    public ContainerBox(String type) {
        super(type);
    }

    /**
     * Writes each child through getBox into an in-memory channel, then copies all the bytes at
     * once. The target buffer needs room for their total size, or put throws
     * BufferOverflowException.
     */
    public void writeContent2(ByteBuffer byteBuffer) {

        ByteArrayOutputStream baos = new ByteArrayOutputStream();
        WritableByteChannel wbc = Channels.newChannel(baos);
        try {
            for (Box box : boxes) {
                box.getBox(wbc);
            }
            wbc.close();
        } catch (IOException e) {
            throw new RuntimeException("Cannot happen. Everything should be in memory and therefore no exceptions.");
        }
        byteBuffer.put(baos.toByteArray());
    }

}
