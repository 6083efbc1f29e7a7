/*
 * Applies a skin resource to a view using the inherited resType and resId: a string resource
 * becomes the text and a drawable becomes the background. Only TextViews are changed; other views
 * and other resType values are left as they are.
 */
package unnamed;

import android.graphics.drawable.Drawable;
import android.view.View;
import android.widget.TextView;

public class TextDataBinding extends SkinAttribute {

    @Override
    public void applyToView(View view) {

        if ("string".equals(resType)) {
            String text = SkinManager.getInstance().getString2(resId);
            if (view instanceof TextView) {
                TextView textView = (TextView) view;
                textView.setText(text);
            }
        } else if ("drawable".equals(resType)) {
            Drawable drawable = SkinManager.getInstance().getDrawable2(resId);
            if (view instanceof TextView) {
                TextView textView = (TextView) view;
                textView.setBackground(drawable);
            }
        }
    }
}
