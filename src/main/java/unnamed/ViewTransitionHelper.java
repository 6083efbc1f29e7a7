/*
 * Transition helpers: one sets all four layout edges of a view, and another reports a view's alpha
 * relative to an alpha saved in its save_non_transition_alpha tag.
 */
package unnamed;

import android.graphics.Matrix;
import android.view.View;

import androidx.annotation.NonNull;
import androidx.transition.R;

/**
 * View helper used by transitions.
 */
public class ViewTransitionHelper {

    /**
     * The edges are set directly rather than through a layout pass, so the view moves and resizes
     * at once.
     */
    public void setLeftTopRightBottom(View view, int left, int top, int right, int bottom) {
        view.setLeft(left);
        view.setTop(top);
        view.setRight(right);
        view.setBottom(bottom);
    }

    public void onTransitionStart(@NonNull View view) { throw null;}

    public void setTransitionAlpha(@NonNull View view, float alpha) { throw null;}

    public float getTransitionAlpha(@NonNull View view) {
            // When a value is saved, the result is the current alpha divided by it, so 0.25 / 0.5
            // gives 0.5; with no tag, the plain alpha is returned.
            Float savedAlpha =((Float) view.getTag(R.id.save_non_transition_alpha));
            if(savedAlpha != null) {
                return  (view.getAlpha() / savedAlpha);
            }

        return view.getAlpha();
    }

    public void saveMatrix(@NonNull View view, Matrix matrix) {
        throw null;
    }

    public void applyMatrix(@NonNull View view, @NonNull Matrix matrix) {
        throw null;
    }

    public void restoreMatrix(@NonNull View view, @NonNull Matrix matrix) { throw null;}

    public void onTransitionEnd(@NonNull View view) {
        throw null;
    }
}
