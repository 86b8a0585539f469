// Stand-in for the data-binding runtime (androidx.databinding:databinding-runtime is not served):
// the component handed to generated bindings; the app's bindings take no adapter instances from it.
package androidx.databinding;

public interface DataBindingComponent {
}
