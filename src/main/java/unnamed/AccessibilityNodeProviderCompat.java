/*
 * Adapts a platform AccessibilityNodeProvider to a set of overridable methods on this object. The
 * no-argument constructor creates a provider of type b whose callbacks call back into this
 * object's a and b methods. Each AccessibilityNodeInfoCompat result is turned into its field a, or
 * into null when the result is null. The base methods return null or false, so a subclass supplies
 * the actual nodes, focus and actions.
 */
package unnamed;

import android.os.Build;
import android.os.Bundle;
import android.view.accessibility.AccessibilityNodeInfo;
import android.view.accessibility.AccessibilityNodeProvider;

import androidx.annotation.Nullable;

import java.util.ArrayList;
import java.util.List;

public class AccessibilityNodeProviderCompat {

    public final Object a;

    public AccessibilityNodeProviderCompat() {
        int sdkInt = Build.VERSION.SDK_INT;
        // The provider holds this object, so its callbacks reach whichever overrides the subclass
        // defines.
        a = new b(this);
    }

    /**
     * Stores the given object as the provider without checking its type.
     */
    public AccessibilityNodeProviderCompat(Object provider) {
        this.a = provider;
    }

    @Nullable
    public AccessibilityNodeInfoCompat a(int virtualViewId) {
        // Null here makes createAccessibilityNodeInfo return null for that id.
        return null;
    }

    @Nullable
    public List a() {
        return null;
    }

    public boolean a(int virtualViewId, int action, Bundle arguments) {
        // False reports the action as not performed.
        return false;
    }

    @Nullable
    public AccessibilityNodeInfoCompat b(int virtualViewId) {
        // Backs findFocus, which passes its focus type in as the int argument.
        return null;
    }

    public static class b extends a {

        public b(AccessibilityNodeProviderCompat owner) {
            super(owner);
        }

        @Override
        public AccessibilityNodeInfo findFocus(int focus) {
            AccessibilityNodeInfoCompat compat = owner.b(focus);
            return (compat == null) ? null : compat.a;
        }
    }

    public static class a extends AccessibilityNodeProvider {

        public final AccessibilityNodeProviderCompat owner;

        public a(AccessibilityNodeProviderCompat owner) {
            this.owner = owner;
        }

        @Override
        public AccessibilityNodeInfo createAccessibilityNodeInfo(int virtualViewId) {
            AccessibilityNodeInfoCompat compat = owner.a(virtualViewId);
            return (compat == null) ? null : compat.a;
        }

        @Override
        public List<AccessibilityNodeInfo> findAccessibilityNodeInfosByText(String text,
                int virtualViewId) {
            List compatInfos = owner.a();
            if (compatInfos == null) {
                return null;
            }
            List<AccessibilityNodeInfo> infoList = new ArrayList<>();
            for (int i = 0; i < compatInfos.size(); i++) {
                // Each element must be an AccessibilityNodeInfoCompat, or the cast throws
                // ClassCastException.
                infoList.add(((AccessibilityNodeInfoCompat) compatInfos.get(i)).a);
            }
            return infoList;
        }

        @Override
        public boolean performAction(int virtualViewId, int action, Bundle arguments) {
            return owner.a(virtualViewId, action, arguments);
        }
    }
}
