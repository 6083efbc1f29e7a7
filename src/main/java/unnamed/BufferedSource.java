/*
 * A Source that also hands out a SourceBuffer through buffer().
 */
package unnamed;

public interface BufferedSource extends Source {
    SourceBuffer buffer();
}
