package viewmodel;

import androidx.lifecycle.c0_2;
import androidx.lifecycle.d0_2;

public final class InitializerFactory implements d0_2.b_2 {
    private final InitializerEntry<?>[] initializers;

    public InitializerFactory(final InitializerEntry<?>... initializers) {
        this.initializers = initializers;
    }

    @SuppressWarnings("unchecked")
    @Override
    public <T extends c0_2> T b(final Class<T> modelClass, final CreationExtras extras) {
        c0_2 viewModel = null;
        // Only an exact class match counts, and the loop keeps going, so the last matching entry
        // wins.
        for (InitializerEntry<?> initializer : this.initializers) {
            if (initializer.getModelClass() == modelClass) {
                final Object result = initializer.getInitializer().h(extras);
                viewModel = result instanceof c0_2 ? (c0_2) result : null;
            }
        }

        // Also thrown when that entry's result is not a c0_2.
        if (viewModel == null) {
            throw new IllegalArgumentException("No initializer set for given class " + modelClass.getName());
        }
        return (T) viewModel;
    }
}
