/*
 * CreationExtras that can be written: it starts with a copy of another instance's entries, or with
 * none, and set adds or replaces one.
 */
package viewmodel;

public final class MutableExtras extends CreationExtras {

    public MutableExtras(final CreationExtras initialExtras) {
        super();
        getMap().putAll(initialExtras.getMap());
    }

    public MutableExtras() {
        this(CreationExtras.Empty.INSTANCE);
    }

    public final <T> void set(final CreationExtras.Key<T> key, final T t) {
        getMap().put(key, t);
    }
}
