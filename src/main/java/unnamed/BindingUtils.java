package unnamed;

import android.view.View;

import butterknife.internal.Utils;

/**
 * The view lookups of the generated view bindings of the service screens (same as
 * ViewBindingUtils): a missing view or a wrong type throws with the field named in who.
 */
public class BindingUtils extends ViewBindingUtils {

    public static View findRequiredView(View source, int id, String who) {
        return Utils.findRequiredView(source, id, who);
    }

    public static <T> T findRequiredViewAsType(View source, int id, String who, Class<T> cls) {
        return Utils.findRequiredViewAsType(source, id, who, cls);
    }
}
