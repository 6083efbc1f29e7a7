package unnamed;

/**
 * How a seller message card asks to be shown (the message's "display" value, as sent).
 */
public class DisplayModel {

    public final String display;

    public DisplayModel(String display) {
        this.display = display;
    }
}
