package unnamed;

/**
 * A drawing surface over a picture (the doodle views): pen size, pen, shape and colour, zoom
 * limits, and saving the result. Pen, shape and colour are the drawing views' own types (the two
 * doodle screens use different ones), so they are passed as Object.
 */
public interface DoodleContainer {

    /** One size unit in pixels (follows the screen density). */
    float getUnitSize();

    float getSize();

    void setSize(float size);

    void setPen(Object pen);

    void setShape(Object shape);

    void setColor(Object color);

    void setZoomerScale(float scale);

    void setIsDrawableOutside(boolean drawOutside);

    void setDoodleMinScale(float scale);

    void setDoodleMaxScale(float scale);

    /** Redraws after an item changed. */
    void refresh();

    /** Renders the drawing onto the picture and hands it to the load listener. */
    void save();
}
