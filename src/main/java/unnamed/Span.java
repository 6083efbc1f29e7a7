/*
 * Range given by a start index and a length.
 */
package unnamed;

public class Span {
    public int start = 0;
    public int length = 0;

    public Span() {}

    public Span(int start, int length) {
        this.start = start;
        this.length = length;
    }

    /**
     * Inclusive end: start 3, length 2 gives 4.
     */
    public int lastIndex() {
        return start + length - 1;
    }

}
