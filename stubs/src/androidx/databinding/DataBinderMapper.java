// Stand-in for the data-binding runtime (not served): maps a layout id and its inflated root to
// the generated binding class; a mapper may carry child mappers of other modules.
package androidx.databinding;

import android.view.View;

import java.util.Collections;
import java.util.List;

public abstract class DataBinderMapper {
    public abstract ViewDataBinding getDataBinder(DataBindingComponent bindingComponent, View view, int layoutId);

    public ViewDataBinding getDataBinder(DataBindingComponent bindingComponent, View[] view, int layoutId) {
        return null;
    }

    public int getLayoutId(String tag) {
        return 0;
    }

    public String getVariableName(int id) {
        return null;
    }

    public List<DataBinderMapper> createMappers() {
        return Collections.emptyList();
    }
}
