/*
 * Creates a ViewModel by running the initializer whose class equals the requested one exactly;
 * subclasses do not match.
 */
package viewmodel;

import androidx.lifecycle.ViewModel;
import androidx.lifecycle.ViewModelProvider;
import androidx.lifecycle.viewmodel.CreationExtras;

public final class InitializerFactory implements ViewModelProvider.Factory {
    private final InitializerEntry<?>[] initializers;

    public InitializerFactory(final InitializerEntry<?>... initializers) {
        // Keeps the given array itself; with no entries, every create call throws.
        this.initializers = initializers;
    }

    @SuppressWarnings("unchecked")
    @Override
    public <T extends ViewModel> T create(final Class<T> modelClass, final CreationExtras extras) {
        ViewModel viewModel = null;
        // No break: every matching entry runs and the last one decides the result, so with
        // duplicate classes an earlier success is discarded.
        for (InitializerEntry<?> initializer : this.initializers) {
            if (initializer.getModelClass() == modelClass) {
                final Object result = initializer.getInitializer().invoke(extras);
                viewModel = result instanceof ViewModel ? (ViewModel) result : null;
            }
        }

        // Also thrown when that entry's result is not a ViewModel.
        if (viewModel == null) {
            throw new IllegalArgumentException("No initializer set for given class " + modelClass.getName());
        }
        return (T) viewModel;
    }
}
