package unnamed;

import android.graphics.Paint;

/** Settings of the drawing screen: the screen size pictures are fitted to, and the pen. */
public class DrawConfig {
    public static int screenWidth;
    public static int screenHeight;
    /** The pen: each new line is drawn with a copy of it (colour from the colour panel). */
    public static Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
}
