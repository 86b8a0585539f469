// Stand-in for the data-binding runtime (not served): a click listener that hands the click to its
// binding with the source id of the view it was made for.
package androidx.databinding.generated.callback;

import android.view.View;

public final class OnClickListener implements View.OnClickListener {
    public interface Listener {
        void _internalCallbackOnClick(int sourceId, View callbackView);
    }

    private final Listener mListener;
    private final int mSourceId;

    public OnClickListener(Listener listener, int sourceId) {
        mListener = listener;
        mSourceId = sourceId;
    }

    @Override
    public void onClick(View callbackView) {
        mListener._internalCallbackOnClick(mSourceId, callbackView);
    }
}
