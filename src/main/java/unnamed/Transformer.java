/*
 * Single-method contract that turns one TransformInput into another TransformInput.
 */
package unnamed;

public interface Transformer {
    TransformInput transform(TransformInput transformInput);
}
