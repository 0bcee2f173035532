package viewmodel;

import java.util.LinkedHashMap;
import java.util.Map;

/**
 * androidx's CreationExtras over a map of this package's own, which MutableExtras copies and fills;
 * ViewModelProvider hands it to InitializerFactory as androidx's type.
 */
public abstract class CreationExtras extends androidx.lifecycle.viewmodel.CreationExtras {

    private final Map<Key<?>, Object> map = new LinkedHashMap<>();

    public final Map<Key<?>, Object> getMap() {
        return map;
    }

    @SuppressWarnings("unchecked")
    @Override
    public <T> T get(final Key<T> key) {
        return (T) map.get(key);
    }

    public static final class Empty extends CreationExtras {

        public static final Empty INSTANCE = new Empty();

        private Empty() {
        }
    }
}
