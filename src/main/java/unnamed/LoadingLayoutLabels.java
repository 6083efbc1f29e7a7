/*
 * Setters a loading layout provides for its pull, release, refreshing and last-updated labels and
 * for its loading drawable.
 */
package unnamed;

import android.graphics.drawable.Drawable;

public interface LoadingLayoutLabels {
    void setLastUpdatedLabel(CharSequence label);

    void setLoadingDrawable(Drawable drawable);

    void setPullLabel(CharSequence label);

    void setRefreshingLabel(CharSequence label);

    void setReleaseLabel(CharSequence label);
}
