// Stand-in for the doodle screen parameters, under the short field names the project sets: a image path, d draw outside the image, f magnifier scale (<= 0 hides it), g full screen, h pen size in pixels (<= 0 unset), i pen size in density units, j/k min/max scale, l pen colour, m scalable items.
package cn.hzw.doodle;

public class DoodleParams {
    public String a;
    public boolean d;
    public float f = 2f;
    public boolean g;
    public float h = -1;
    public float i = 1;
    public float j = 0.25f;
    public float k = 4f;
    public int l = 0xFFFF0000;
    public boolean m = true;
}
