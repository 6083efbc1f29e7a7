/*
 * Abstract base for measurements taken through a RecyclerView layout manager, with one subclass
 * per orientation chosen by the static factory. It keeps the layout manager, a Rect allocated once
 * and a saved size in b, which h() compares against g().
 */
package unnamed;

import android.graphics.Rect;
import android.view.View;

import androidx.recyclerview.widget.RecyclerView;

public abstract class sa {
    private static final int INVALID_SIZE = Integer.MIN_VALUE;
    public final RecyclerView.m a;
    public int b = INVALID_SIZE;
    public final Rect c;

    public abstract int a();

    public abstract int a(View view);

    public abstract void a(int i);

    public abstract int b();

    public abstract int b(View view);

    public abstract int c();

    public abstract int c(View view);

    public abstract int d();

    public abstract int d(View view);

    public abstract int e();

    public abstract int e(View view);

    public abstract int f();

    public abstract int f(View view);

    public abstract int g();

    public sa(RecyclerView.m layoutManager, qa layoutHelper) {
        this.c = new Rect();
        this.a = layoutManager;
    }

    /**
     * Orientation 0 gives qa and 1 gives ra. Any other value throws IllegalArgumentException.
     */
    public static sa a(RecyclerView.m layoutManager, int orientation) {
        if (orientation == 0) {
            return new qa(layoutManager);
        }
        if (orientation == 1) {
            return new ra(layoutManager);
        }
        throw new IllegalArgumentException("invalid orientation");
    }

    /**
     * Returns 0 while b still holds INVALID_SIZE, and g() minus b otherwise. For example, b 800
     * and g() 950 give 150.
     */
    public int h() {
        if (INVALID_SIZE == this.b) {
            return 0;
        }
        return g() - this.b;
    }
}
