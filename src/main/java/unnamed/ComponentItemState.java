/*
 * Mutable holder for one item's enabled flag, checked flag and display text, each set by the
 * constructor.
 */
package unnamed;

public class ComponentItemState {
    public boolean enabled;
    public boolean checked;
    public String text;

    public ComponentItemState(String i, boolean enabled, boolean checked, String text) {
        this.enabled = enabled;
        this.checked = checked;
        this.text = text;
    }
}
