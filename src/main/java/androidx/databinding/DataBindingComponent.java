package androidx.databinding;

/**
 * The component interface the data-binding compiler generates for an app. This app's layouts use
 * no instance binding adapters, so it declares no getters.
 */
public interface DataBindingComponent {
}
