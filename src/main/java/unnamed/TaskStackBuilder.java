/*
 * Builds a list of parent-activity intents for an activity, to be used as a back stack.
 * addParentStack takes the direct parent from SupportParentActivity or, failing that, from
 * FileUtils. It then walks up the ancestor chain and inserts each ancestor at one fixed index,
 * then appends the direct parent last. iterator returns the intents in that order.
 */
package unnamed;

import android.app.Activity;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import java.util.ArrayList;
import java.util.Iterator;

public final class TaskStackBuilder implements Iterable<Intent> {
    public final Context context;
    public final ArrayList<Intent> intents = new ArrayList<>();

    public interface SupportParentActivity {
        @Nullable
        Intent getSupportParentActivityIntent();
    }

    public TaskStackBuilder(Context a) {
        this.context = a;
    }

    @NonNull
    public TaskStackBuilder addParentStack(@NonNull Activity sourceActivity) {
        Intent parent = null;
        if (sourceActivity instanceof SupportParentActivity) {
            parent = ((SupportParentActivity) sourceActivity).getSupportParentActivityIntent();
        }
        if (parent == null) {
            parent = FileUtils.getSupportParentIntent(sourceActivity);
        }
        if (parent != null) {
            ComponentName target = parent.getComponent();
            if (target == null) {
                // A parent intent with no explicit component is resolved through the package
                // manager.
                target = parent.resolveActivity(this.context.getPackageManager());
            }
            // The insertion point stays fixed. From an empty list, ancestors A then B inserted at
            // 0 give [B, A], and appending the parent P gives [B, A, P].
            int index = this.intents.size();
            while (true) {
                try {
                    Intent parent2 = FileUtils.getParentIntent(this.context, target);
                    if (parent2 == null) {
                        break;
                    }
                    this.intents.add(index, parent2);
                    target = parent2.getComponent();
                } catch (PackageManager.NameNotFoundException e) {
                    // A missing ancestor activity is reported as IllegalArgumentException.
                    throw new IllegalArgumentException(e);
                }
            }
            this.intents.add(parent);
        }
        return this;
    }

    @Override
    @Deprecated
    public Iterator<Intent> iterator() {
        return this.intents.iterator();
    }
}
