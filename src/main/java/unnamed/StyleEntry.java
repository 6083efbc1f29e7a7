package unnamed;

import java.io.Serializable;

/**
 * One skin style: text colour, font, tab colours, size and background image, all as given in the
 * skin file.
 */
public class StyleEntry implements Serializable {
    private static final long serialVersionUID = 1L;

    public String name;
    public String color;
    public String fontName;
    public String noSelectedColor;
    public String selectedColor;
    public String size;
    public String backgroundUrl;
}
