package unnamed;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.Rect;
import android.view.View;

import androidx.recyclerview.widget.RecyclerView;

/**
 * A line of one colour under each row of a vertical list, set up through a DividerBuilder.
 */
public class LineDividerDecoration extends RecyclerView.ItemDecoration {

    /** Colour and height (px, 1 by default) of the line. */
    public static class DividerBuilder {
        public final Context context;
        public int color = 0xffdddddd;
        public int height = 1;

        public DividerBuilder(Context context) {
            this.context = context;
        }

        public DividerBuilder setColor(int color) {
            this.color = color;
            return this;
        }

        public DividerBuilder setHeight(int height) {
            this.height = height;
            return this;
        }
    }

    public final Paint paint = new Paint();
    public final int height;

    public LineDividerDecoration(DividerBuilder builder) {
        paint.setColor(builder.color);
        height = builder.height;
    }

    @Override
    public void getItemOffsets(Rect outRect, View view, RecyclerView parent, RecyclerView.State state) {
        outRect.set(0, 0, 0, height);
    }

    @Override
    public void onDraw(Canvas c, RecyclerView parent, RecyclerView.State state) {
        for (int i = 0; i < parent.getChildCount(); i++) {
            View child = parent.getChildAt(i);
            c.drawRect(parent.getPaddingLeft(), child.getBottom(), parent.getWidth() - parent.getPaddingRight(),
                    child.getBottom() + height, paint);
        }
    }
}
