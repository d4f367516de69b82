package androidx.databinding;

/** What the binding compiler would generate: the component type bindings are built with (no adapters here). */
public interface DataBindingComponent {
}
