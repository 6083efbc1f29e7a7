/*
 * Maps integer codes 0 and 1 to circle and polygon shapes; fromValue returns null for any other
 * code.
 */
package unnamed;

public enum ShapeType {
    Circle(0), Polygon(1);
    public final int value;

    public static ShapeType fromValue(int i) {
        if (i == 0) {
            return Circle;
        }
        if (i == 1) {
            return Polygon;
        }
        return null;
    }

    ShapeType(int i) {
        this.value = i;
    }
}
