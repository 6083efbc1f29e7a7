package unnamed;

public class ItemState2 {
    public boolean enabled;
    public boolean checked;
    public String text;

    public ItemState2(String i, boolean e, boolean c, String t) {
        this.enabled = e;
        this.checked = c;
        this.text = t;
    }
}
