package unnamed;

import android.view.View;

import butterknife.internal.Utils;

/**
 * View lookups of the generated view bindings under the short name: find throws, naming the field
 * in who, when the view is missing or of another type.
 */
public class ViewFinder extends ViewBindingUtils {

    public static View find(View source, int id, String who) {
        return Utils.findRequiredView(source, id, who);
    }

    public static <T> T find(View source, int id, String who, Class<T> cls) {
        return findViewAsType(source, id, who, cls);
    }
}
