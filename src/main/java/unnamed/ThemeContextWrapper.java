/*
 * Context wrapper that owns a theme, resources and layout inflater, each built lazily on first
 * use: the theme layers themeResId over the base context's theme, resources come from the base or
 * from a context made for config, and the inflater is cloned into this wrapper so inflated views
 * resolve attributes through it.
 */
package unnamed;

import android.content.Context;
import android.content.ContextWrapper;
import android.content.res.AssetManager;
import android.content.res.Configuration;
import android.content.res.Resources;
import android.view.LayoutInflater;

import androidx.annotation.StyleRes;
import androidx.appcompat.R;

public class ThemeContextWrapper extends ContextWrapper {

    /**
     * Zero means no style chosen; getTheme then falls back to AppCompat Light.
     */
    public int themeResId;

    public Resources.Theme theme;

    public Resources resources;

    public LayoutInflater inflater;

    /**
     * Only read while resources is still null; once getResources has cached a result, later
     * changes have no effect.
     */
    public Configuration config;

    /**
     * Leaves the base unset, since ContextWrapper accepts attachBaseContext only while no base is
     * set.
     */
    public ThemeContextWrapper() {
        super(null);
    }

    public ThemeContextWrapper(Context baseContext, @StyleRes int themeResId) {
        super(baseContext);
        this.themeResId = themeResId;
    }

    public ThemeContextWrapper(Context baseContext, Resources.Theme theme) {
        super(baseContext);
        this.theme = theme;
    }

    @Override
    public void attachBaseContext(Context newBase) {
        super.attachBaseContext(newBase);
    }

    public final void applyThemeStyle() {
        // An existing theme is kept and the style is applied on top with force set, so successive
        // setTheme calls layer styles rather than replace them.
        boolean needApplyTheme = theme == null;
        if (needApplyTheme) {
            theme = getResources().newTheme();
            Resources.Theme baseTheme = getBaseContext().getTheme();
            if (baseTheme != null) {
                theme.setTo(baseTheme);
            }
        }
        theme.applyStyle(themeResId, true);
    }

    @Override
    public void setTheme(int themeResId) {
        if (this.themeResId != themeResId) {
            this.themeResId = themeResId;
            applyThemeStyle();
        }
    }

    @Override
    public AssetManager getAssets() {
        return getResources().getAssets();
    }

    @Override
    public Resources getResources() {
        if (resources == null) {
            if (config == null) {
                resources = super.getResources();
            } else {
                resources = createConfigurationContext(config).getResources();
            }
        }
        return resources;
    }

    @Override
    public Object getSystemService(String name) {
        if (Context.LAYOUT_INFLATER_SERVICE.equals(name)) {
            if (inflater == null) {
                inflater = LayoutInflater.from(getBaseContext()).cloneInContext(this);
            }
            return inflater;
        }
        return getBaseContext().getSystemService(name);
    }

    @Override
    public Resources.Theme getTheme() {
        if (theme != null) {
            return theme;
        }
        if (themeResId == 0) {
            // If the caller hasn't specified a theme, we'll set a default one
            themeResId = R.style.Theme_AppCompat_Light;
        }
        applyThemeStyle();
        return theme;
    }

}
