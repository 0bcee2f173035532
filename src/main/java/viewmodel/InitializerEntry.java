/*
 * Pairs a ViewModel class with the function that builds it from CreationExtras; the constructor
 * casts the wildcard-typed function to the exact types so that getInitializer returns a plain
 * Function1.
 */
package viewmodel;

import androidx.lifecycle.ViewModel;
import androidx.lifecycle.viewmodel.CreationExtras;

import kotlin.jvm.functions.Function1;

public final class InitializerEntry<T extends ViewModel> {

    private final Class<T> modelClass;

    private final Function1<CreationExtras, T> initializer;

    public InitializerEntry(final Class<T> clazz, final Function1<? super CreationExtras, ? extends T> initializer) {
        this.modelClass = clazz;
        this.initializer = (Function1<CreationExtras, T>) initializer;
    }

    public final Class<T> getModelClass() {
        return this.modelClass;
    }

    public final Function1<CreationExtras, T> getInitializer() {
        return this.initializer;
    }
}
