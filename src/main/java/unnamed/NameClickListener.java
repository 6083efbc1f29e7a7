package unnamed;

import android.content.Context;

/**
 * The poster's name on a feed row: opens the poster's space, as UserClickListener; extra is the
 * row's extra data.
 */
public class NameClickListener extends UserClickListener {
    public String extra;

    public NameClickListener(Context context, String name, String mobile) {
        super(context, name, mobile);
    }
}
