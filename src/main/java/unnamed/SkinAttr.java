package unnamed;

import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

/**
 * One skinnable attribute of a view ("background", "src", "text", "textColor") and the resource
 * it takes its value from; apply sets the current skin's value (SkinManager) on the view.
 */
public class SkinAttr {

    public String attrName;
    public int attrValueRefId;

    public SkinAttr(String attrName, int attrValueRefId) {
        this.attrName = attrName;
        this.attrValueRefId = attrValueRefId;
    }

    public void apply(View view) {
        if (attrValueRefId == 0) {
            return;
        }
        SkinManager skin = SkinManager.getInstance();
        if ("background".equals(attrName)) {
            view.setBackground(skin.getDrawable2(attrValueRefId));
        } else if ("src".equals(attrName) && view instanceof ImageView) {
            ((ImageView) view).setImageDrawable(skin.getDrawable2(attrValueRefId));
        } else if ("textColor".equals(attrName) && view instanceof TextView) {
            ((TextView) view).setTextColor(skin.getColorStateList2(attrValueRefId));
        } else if ("text".equals(attrName) && view instanceof TextView) {
            ((TextView) view).setText(skin.getString2(attrValueRefId));
        }
    }

    @Override
    public String toString() {
        return attrName + "=" + attrValueRefId;
    }
}
