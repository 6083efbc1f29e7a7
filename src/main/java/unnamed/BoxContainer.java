/*
 * Base for boxes whose content is an ordered list of child boxes. The content size is the sum of
 * the children's sizes, and writing the content serializes each child, in list order, into the
 * given buffer.
 */
package unnamed;

import java.io.IOException;
import java.nio.ByteBuffer;
import java.util.LinkedList;
import java.util.List;
import java.util.logging.Logger;

public abstract class BoxContainer extends AbstractBox implements Container {
    static {
        Logger.getLogger(BoxContainer.class.getName());
    }


    public List<Box2> boxes = new LinkedList<>();

    public BoxContainer(String type) {
        super(type);
    }

    @Override
    public long getContentSize() {
        // An empty list gives a content size of zero.
        long contentSize = 0;
        for (Box2 box : boxes) {
            contentSize += box.getSize();
        }
        return contentSize;
    }

    @Override
    public void writeContent(ByteBuffer byteBuffer) {
        ByteBufferChannel byteChannel = new ByteBufferChannel(byteBuffer);
        for (Box2 box : boxes) {
            try {
                box.getBox(byteChannel);
            } catch (IOException e) {
                // Any IOException from a child write is rethrown as an unchecked RuntimeException
                // that keeps the original as its cause.
                throw new RuntimeException("Cannot happen to me", e);
            }
        }
    }

    @Override
    public String toString() {
        StringBuilder buffer = new StringBuilder();
        // Produces text like SimpleName[childA;childB], using each child's own toString.
        buffer.append(this.getClass().getSimpleName());
        buffer.append("[");
        for (int i = 0; i < boxes.size(); i++) {
            if (i > 0) {
                buffer.append(";");
            }
            buffer.append(boxes.get(i).toString());
        }
        buffer.append("]");

        return buffer.toString();
    }

    public void addBox(Box2 box) {
        // Setting the parent here keeps each child pointing at this container; boxes added
        // directly to the public list skip this step.
        box.setParent(this);
        boxes.add(box);
    }
}
