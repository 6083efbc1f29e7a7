package unnamed;

import android.view.View;

import butterknife.internal.Utils;

/**
 * The view lookups of the generated view bindings: the view with the id, cast to the field's
 * type; a missing view or a wrong type throws with the field named in who.
 */
public class ViewBindingUtils {

    public static <T> T findViewAs(View source, int id, String who, Class<T> cls) {
        return Utils.findRequiredViewAsType(source, id, who, cls);
    }

    public static <T> T findViewAsType(View source, int id, String who, Class<T> cls) {
        return Utils.findRequiredViewAsType(source, id, who, cls);
    }
}
