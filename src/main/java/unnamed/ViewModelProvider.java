/*
 * Factory entry point: of takes an owner that is both a LifecycleOwner and a ViewModelStoreOwner
 * and returns a ViewModelProviderImpl over its store.
 */
package unnamed;

import androidx.annotation.NonNull;

public abstract class ViewModelProvider {
    @NonNull
    public static <T extends LifecycleOwner & ViewModelStoreOwner> ViewModelProvider of(@NonNull T owner) {
        ViewModelStore viewModelStore = owner.getViewModelStore();
        return new ViewModelProviderImpl(owner, viewModelStore);
    }
}
