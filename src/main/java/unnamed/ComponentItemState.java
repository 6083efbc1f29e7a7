package unnamed;

public class ComponentItemState {
    public boolean enabled;
    public boolean checked;
    public String text;

    public ComponentItemState(String i, boolean e, boolean c, String t) {
        this.enabled = e;
        this.checked = c;
        this.text = t;
    }
}
