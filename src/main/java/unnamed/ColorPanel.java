package unnamed;

import android.app.Activity;
import android.graphics.Color;
import android.view.View;
import android.widget.ImageView;

import com.ralreno.drawimage.DrawView;
import com.ralreno.oncon.R;

/**
 * The colour swatches of the drawing screen (inside its clorlist view): a tap makes the swatch's
 * colour the pen colour (DrawConfig.paint) and marks it as chosen.
 */
public class ColorPanel {

    public static final int[] COLORS = {Color.BLACK, Color.RED, 0xFFFF8800, Color.YELLOW, Color.GREEN, Color.BLUE, 0xFF8800FF};

    public final Activity activity;
    public final DrawView drawView;
    public View view;

    public ColorPanel(Activity activity, DrawView drawView) {
        this.activity = activity;
        this.drawView = drawView;
        this.view = activity.findViewById(R.id.clorlist);
    }

    public class ColorClickListener implements View.OnClickListener {
        public final ImageView[] pool;

        public ColorClickListener(ImageView[] pool) {
            this.pool = pool;
            for (int i = 0; i < pool.length; i++) {
                pool[i].setBackgroundColor(COLORS[i]);
                pool[i].setAlpha(i == 0 ? 1f : 0.4f);
            }
        }

        @Override
        public void onClick(View v) {
            for (int i = 0; i < pool.length; i++) {
                pool[i].setAlpha(pool[i] == v ? 1f : 0.4f);
                if (pool[i] == v) {
                    DrawConfig.paint.setColor(COLORS[i]);
                }
            }
        }
    }
}
