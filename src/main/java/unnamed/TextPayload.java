/*
 * Message payload that carries a single mutable text string.
 */
package unnamed;

public class TextPayload implements MessagePayload {
    public String text;

    public TextPayload(String text) {
        this.text = text;
    }
}
