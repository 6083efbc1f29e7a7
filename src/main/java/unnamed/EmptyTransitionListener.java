/*
 * Gives empty bodies to the four overridden Transition.f callbacks, for use where such a listener
 * must be passed but no reaction is needed.
 */
package unnamed;

import androidx.annotation.NonNull;
import androidx.transition.Transition;

public class EmptyTransitionListener implements Transition.f {

    @Override
    public void a (@NonNull Transition transition) {
        // Do nothing!
    }

    /**
     * Empty on purpose, like the other three callbacks.
     */
    @Override
    public void b (@NonNull Transition transition) {

    }

    @Override
    public void d (@NonNull Transition transition) {
        // Do nothing!
    }

    @Override
    public void e (@NonNull Transition transition) {
        // Do nothing!
    }
}
