/*
 * Maps wheel movement in a crop activity to scale changes on its j view and forwards the other two
 * wheel callbacks to j.
 */
package unnamed;

import com.yalantis.ucrop.UCropActivity;
import com.yalantis.ucrop.view.GestureCropImageView;
import com.yalantis.ucrop.view.widget.HorizontalProgressWheelView;

/**
 * 裁剪 滑动监听器
 *
 */
public class CropWheelListener implements HorizontalProgressWheelView.a {

    public final UCropActivity   activity;

    public CropWheelListener(UCropActivity activity) {
        this.activity = activity;
    }

    @Override
    public void a(float delta, float totalDistance) {
        // The new scale is the current one plus delta times one 15000th of the max-min scale
        // range; a positive delta goes to b, a zero or negative one to c.
        if (delta > 0) {
            activity.j.b(activity.j.getCurrentScale() + delta * ((activity.j.getMaxScale() - activity.j.getMinScale()) / 15000));
        } else {
            activity.j.c(activity.j.getCurrentScale() + delta * ((activity.j.getMaxScale() - activity.j.getMinScale()) / 15000));
        }
    }

    @Override
    public void b() {
        activity.j.c();
    }

    @Override
    public void a() {
        activity.j.e();
    }
}
