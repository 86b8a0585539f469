package com.cyvofen.client.business.widget;

import android.os.Bundle;
import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.Nullable;
import androidx.fragment.app.DialogFragment;

import com.cyvofen.client.business.R;

/**
 * A frameless dialog over the whole screen whose content animates itself in and out. A subclass
 * binds its root view with dialogHelper.setup and may hand closing to dialogHelper.release, which
 * closes the dialog once the content's exit animation (300 ms) has run.
 */
public abstract class FullDialogFragment extends DialogFragment {
    private static final int EXIT_DURATION = 300;

    protected final DialogHelper dialogHelper = new DialogHelper();
    private boolean clickDismissEnabled = true;

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setStyle(STYLE_NO_FRAME, R.style.bczDialogStyle);
    }

    @Override
    public void onStart() {
        super.onStart();
        getDialog().getWindow().setLayout(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT);
    }

    /** Whether a tap on the root view (around the content) closes the dialog. */
    public void setClickDismissEnabled(boolean enable) {
        clickDismissEnabled = enable;
    }

    protected class DialogHelper {
        private boolean releasing;

        public void setup(View root) {
            root.setOnClickListener(v -> {
                if (clickDismissEnabled) {
                    dismiss();
                }
            });
        }

        /** Makes the dialog closable again, e.g. when it shows again. */
        public void reset() {
            releasing = false;
        }

        /** Closes the dialog after the exit animation; a second call meanwhile does nothing. */
        public void release(@Nullable View root) {
            if (releasing) {
                return;
            }
            releasing = true;
            if (root == null) {
                dismissAllowingStateLoss();
            } else {
                root.postDelayed(FullDialogFragment.this::dismissAllowingStateLoss, EXIT_DURATION);
            }
        }
    }
}
