package viewmodel;

import androidx.lifecycle.c0_2;

import u2.l_2;

public final class InitializerEntry<T extends c0_2> {

    private final Class<T> modelClass;

    private final l_2<CreationExtras, T> initializer;

    public InitializerEntry(final Class<T> clazz, final l_2<? super CreationExtras, ? extends T> initializer) {
        this.modelClass = clazz;
        // The unchecked cast drops the wildcards; InitializerFactory still checks each result with
        // instanceof.
        this.initializer = (l_2<CreationExtras, T>) initializer;
    }

    public final Class<T> getModelClass() {
        return this.modelClass;
    }

    public final l_2<CreationExtras, T> getInitializer() {
        return this.initializer;
    }
}
