/*
 * Contract for adding views to a given view from a list of StringIntPair entries.
 */
package unnamed;

import android.view.View;

import java.util.List;

public interface DynamicViewAdder {
    void dynamicAddView(View view, List<StringIntPair> pairs);
}
