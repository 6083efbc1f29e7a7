/*
 * Keeps the given AppCompatDelegateImpl and implements a() of ContentFrameLayout.a with an empty
 * body.
 */
package unnamed;

import androidx.appcompat.app.AppCompatDelegateImpl;
import androidx.appcompat.widget.ContentFrameLayout;

public class ContentLayoutListener
        implements ContentFrameLayout.a {   public final AppCompatDelegateImpl delegate;

    public ContentLayoutListener(AppCompatDelegateImpl delegate)    {
        this.delegate = delegate;   }

    public void a()
    {
    }



}
