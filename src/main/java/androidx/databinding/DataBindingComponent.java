package androidx.databinding;

/**
 * The binding component that the data binding compiler writes for each app; with no binding
 * adapters that need an instance, it has no members.
 */
public interface DataBindingComponent {
}
