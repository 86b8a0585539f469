/*
 * Builds full-screen dialog fragments that fade their content in and out. onCreate creates a
 * DialogAnimator holding a weak reference back to the fragment and applies a no-title style, and
 * onStart sizes the window to the screen. Subclasses pass their content view to fadeIn and
 * fadeOut; fadeOut dismisses the fragment through dismissDialog once its fade ends, and the
 * animator's showing and hiding flags turn fadeOut into a no-op while any fade runs. bindBackKey
 * and bindClick dismiss without a fade, and bindBackKey calls getDialog(), so it needs the dialog
 * to exist already.
 */
package com.cyvofen.client.business.widget;

import android.app.Dialog;
import android.content.DialogInterface;
import android.os.Bundle;
import androidx.annotation.NonNull;
import androidx.fragment.app.DialogFragment;
import android.view.KeyEvent;
import android.view.View;
import android.view.animation.AlphaAnimation;
import android.view.animation.Animation;

import com.cyvofen.client.business.R;
import com.cyvofen.client.core.util.DensityUtils;

import java.lang.ref.WeakReference;

public abstract class AnimatedDialogFragment extends DialogFragment {
    /**
     * Durations are in milliseconds, as Animation.setDuration expects.
     */
    protected static final int FADE_IN_DURATION = 400;
    protected static final int FADE_OUT_DURATION = 300;

    protected DialogAnimator animationHelper;
    /**
     * Read by the bindClick listener at click time, so changing it after binding still takes
     * effect.
     */
    private boolean clickDismissEnabled = true;
    
    
    
    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Created before any view or dialog exists, so subclasses can use the animator in every
        // later lifecycle callback.
        animationHelper = new DialogAnimator(this);
        setStyle(STYLE_NO_TITLE, R.style.bczDialogStyle);
    }

    @NonNull
    @Override
    public Dialog onCreateDialog(Bundle savedInstanceState) {
        Dialog dialog = super.onCreateDialog(savedInstanceState);
        // A touch outside the window cancels the dialog directly, without the fade-out.
        dialog.setCanceledOnTouchOutside(true);
        return dialog;
    }
    
    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
    }

    // Stretches the dialog window to the screen size.
    @Override
    public void onStart() {
        super.onStart();
        int width = DensityUtils.getScreenWidth(getContext());
        int height = DensityUtils.getScreenHeight(getContext());
        getDialog().getWindow().setLayout(width, height);
    }

    /**
     * dismissAllowingStateLoss does not throw if the fragment's state is already saved, which
     * matters because the fade-out end callback can run at any later time.
     */
    public void dismissDialog() {
        super.dismissAllowingStateLoss();
    }
    
    public void setClickDismissEnabled(boolean enable) {
        clickDismissEnabled = enable;
    }

    /**
     * Holds the fragment weakly so a pending animation listener does not keep a destroyed fragment
     * reachable.
     */
    public static class DialogAnimator {
        private boolean showing = false;
        private boolean hiding = false;
        private final WeakReference<AnimatedDialogFragment> dialogRef;

        public DialogAnimator(AnimatedDialogFragment dialog) {
            this.dialogRef = new WeakReference<>(dialog);
        }

        /**
         * A null view does nothing. Otherwise the view becomes visible and its alpha goes from 0
         * to 1, and showing stays true from the animation's start to its end.
         */
        public void fadeIn(final View view) {
            AlphaAnimation showAnimation = new AlphaAnimation(0f, 1f);
            showAnimation.setDuration(FADE_IN_DURATION);
            if (view != null) {
                showAnimation.setAnimationListener(new Animation.AnimationListener() {
                    @Override
                    public void onAnimationStart(Animation animation) {
                        showing = true;
                    }

                    @Override
                    public void onAnimationEnd(Animation animation) {
                        showing = false;
                    }

                    @Override
                    public void onAnimationRepeat(Animation animation) {

                    }
                });
                view.setVisibility(View.VISIBLE);
                view.startAnimation(showAnimation);
            }
        }

        // Ignored while a fade animation is still running.
        public void fadeOut(final View view) {
            // If either flag is set, the call returns at once and does not dismiss.
            if (!showing && !hiding) {
                AlphaAnimation hideAnimation = new AlphaAnimation(1f, 0f);
                hideAnimation.setDuration(FADE_OUT_DURATION);
                if (view != null) {
                    hideAnimation.setAnimationListener(new Animation.AnimationListener() {
                        @Override
                        public void onAnimationStart(Animation animation) {
                            hiding = true;
                        }

                        @Override
                        public void onAnimationEnd(Animation animation) {
                            // The fragment may already be gone when the fade ends, in which case
                            // nothing is dismissed.
                            AnimatedDialogFragment dialog = dialogRef.get();
                            if (dialog != null) {
                                hiding = false;
                                dialog.dismissDialog();
                            }

                        }

                        @Override
                        public void onAnimationRepeat(Animation animation) {

                        }
                    });
                    // The view is hidden first: a view with a running animation is still drawn, so
                    // it fades out and then stays invisible.
                    view.setVisibility(View.INVISIBLE);
                    view.startAnimation(hideAnimation);
                } else {
                    // With no view to animate, the fragment is dismissed immediately.
                    AnimatedDialogFragment dialog = dialogRef.get();
                    if (dialog != null) {
                        dialog.dismissDialog();
                    }
                }
            }
        }

        public void bindBackKey() {
            final AnimatedDialogFragment dialog = dialogRef.get();
            if (dialog != null) {
                dialog.getDialog().setOnKeyListener(new DialogInterface.OnKeyListener() {
                    @Override
                    public boolean onKey(DialogInterface dialogInterface, int i, KeyEvent keyEvent) {
                        // Back events are always consumed, on both down and up, so the default
                        // back handling never runs. Dismissal happens only on ACTION_UP and only
                        // while the fragment is cancelable.
                        boolean consumed = false;
                        if (KeyEvent.KEYCODE_BACK == i) {
                            consumed = true;
                            if (KeyEvent.ACTION_UP == keyEvent.getAction()) {
                                if (dialog.isCancelable()) {
                                    dialog.dismiss();
                                }
                            }
                        }
                        return consumed;
                    }
                });
            }
        }

        /**
         * The click dismisses at once, without the fade-out, and only if clickDismissEnabled is
         * true at click time.
         */
        public void bindClick(final View view) {
            final AnimatedDialogFragment fragment = dialogRef.get();
            if (fragment != null) {
                view.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        if (fragment.clickDismissEnabled) {
                            fragment.dismiss();
                        }
                    }
                });
            }
        }
    }
}
