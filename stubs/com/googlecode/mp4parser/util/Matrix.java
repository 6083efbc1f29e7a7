// Stand-in for the isoparser track matrix: the 2x2 rotation part of an MP4 transformation matrix.
package com.googlecode.mp4parser.util;

public class Matrix {

    public static final Matrix ROTATE_0 = new Matrix(1, 0, 0, 1);
    public static final Matrix ROTATE_90 = new Matrix(0, 1, -1, 0);
    public static final Matrix ROTATE_180 = new Matrix(-1, 0, 0, -1);
    public static final Matrix ROTATE_270 = new Matrix(0, -1, 1, 0);

    public final double a, b, c, d;

    public Matrix(double a, double b, double c, double d) {
        this.a = a;
        this.b = b;
        this.c = c;
        this.d = d;
    }
}
