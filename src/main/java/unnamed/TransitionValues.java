/*
 * Holds a captured view, a string-keyed map of values recorded for it and a list of transitions.
 * Equality and hashing use the view's identity and the map's contents, and ignore the transitions
 * list.
 */
package unnamed;

import android.view.View;

import androidx.transition.Transition;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Map;

public class TransitionValues
{
    public View view;
    public final Map<String, Object> values;
    public final ArrayList<Transition> transitions;

    public TransitionValues()
    {
        values = new HashMap<>();
        transitions = new ArrayList<>();
    }

    public boolean equals(Object object)
    {
        return (object instanceof TransitionValues) && (view == ((TransitionValues)object).view) && (values.equals(((TransitionValues)object).values));
    }

    public String toString()
    {
        String str = StringBuildUtils.newBuilder("TransitionValues@").append(Integer.toHexString(hashCode())).append(":\n").toString();
        str = StringBuildUtils.appendToBuilder(str, "    view = ").append(view).append("\n").toString();
        str = StringBuildUtils.concat(str, "    values:");
        for (String key : values.keySet())
        {
            str = str + "    " + key + ": " + values.get(key) + "\n";
        }
        return str;
    }

    /**
     * Combines the view's hash with the map's to match equals; view must be set before this is
     * called, because a null view throws here.
     */
    public int hashCode()
    {
        return view.hashCode() * 31 + values.hashCode();
    }
}
