package unnamed;

import android.content.Context;
import android.view.View;

import java.util.ArrayList;
import java.util.List;

/**
 * Keeps the views of one screen whose look follows the skin (SkinItem), applies the current skin
 * to a view when it is added and again to all of them on applySkin (after SkinManager changed the
 * skin).
 */
public class SkinInflaterFactory {

    public final List<SkinItem> skinItems = new ArrayList<SkinItem>();

    /** Registers the view with its attribute / resource pairs and applies the current skin to it. */
    public void applySkinAttrs(Context context, View view, List<StringIntPair> attrs) {
        if (view == null || attrs == null) {
            return;
        }
        SkinItem item = new SkinItem();
        item.view = view;
        for (StringIntPair attr : attrs) {
            item.attributes.add(new SkinAttr(attr.name, attr.value));
        }
        skinItems.add(item);
        item.applySkin();
    }

    public void addSkinEnableView(Context context, View view, List<StringIntPair> attrs) {
        applySkinAttrs(context, view, attrs);
    }

    public void applySkin() {
        for (SkinItem item : skinItems) {
            item.applySkin();
        }
    }

    public void clean() {
        skinItems.clear();
    }
}
