package viewmodel;

import java.util.Map;

/**
 * androidx's CreationExtras, with the map that MutableExtras copies and fills; it is androidx's own
 * map, so the copy that ViewModelProvider hands to InitializerFactory keeps the entries.
 */
public abstract class CreationExtras extends androidx.lifecycle.viewmodel.CreationExtras {

    public final Map<Key<?>, Object> getMap() {
        return getMap$lifecycle_viewmodel_release();
    }

    @SuppressWarnings("unchecked")
    @Override
    public <T> T get(final Key<T> key) {
        // An absent key gives null, which the unchecked cast passes through.
        return (T) getMap().get(key);
    }

    public static final class Empty extends CreationExtras {

        /**
         * The private constructor keeps this the only instance.
         */
        public static final Empty INSTANCE = new Empty();

        private Empty() {
        }
    }
}
