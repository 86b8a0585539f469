/*
 * Builds a fixed-layout dialog whose root, title bar, body area and up to three buttons all come
 * from one inflated layout, and lets callers fill it only through its own setters, since the stock
 * content and title setters throw. The Builder records a title, body text or custom view,
 * cancelability, and either a list of items or positive, negative and neutral buttons, then
 * create() turns these into one configured BaseDialog2. A button click goes from the view's click
 * handler to a single dialog-level listener, with the view id passed as the code. The Builder's
 * listener maps that id back to the positive, negative or neutral callback, then dismisses the
 * dialog.
 */
package com.cyvofen.client.business.widget;

import android.annotation.SuppressLint;
import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.res.Resources;
import android.text.TextUtils;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.cyvofen.client.framework.display.DisplayUtils;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

/**
 * 窗体的基类
 */
public class BaseDialog2 extends Dialog {
    private LayoutInflater inflater;
    private Resources resources;

    private Context context = null;

    /**
     * Tracks only show() and dismiss() on this class: it is set after super.show() returns and
     * cleared after super.dismiss().
     */
    protected boolean showing = false;

    private LinearLayout root;
    private View titleContainer;
    private TextView titleText;
    private View spaceWithoutTitle;
    private RelativeLayout contentView;
    private LinearLayout buttonPanel = null;

    /**
     * Side margin in dp, applied on both left and right when the dialog width is set.
     */
    private static final int PADDING = 25;

    /**
     * Protected, so outside subclasses the Builder's create() is the way to obtain an instance.
     */
    protected BaseDialog2(Context context) {
        super(context, com.cyvofen.client.business.R.style.bczDialogStyle);
        this.context = context;
        inflater = LayoutInflater.from(context);
        resources = context.getResources();

        root = (LinearLayout) inflater.inflate(com.cyvofen.client.business.R.layout.bcz_dialog_base, null);
        root.setBackgroundResource(com.cyvofen.client.business.R.drawable.bcz_dialog_bg);

        titleContainer = root.findViewById(com.cyvofen.client.business.R.id.bczDialog_titleContainer);
        titleText = (TextView) root.findViewById(com.cyvofen.client.business.R.id.bczDialog_titleText);
        spaceWithoutTitle = root.findViewById(com.cyvofen.client.business.R.id.spaceWithoutTitle);
        contentView = (RelativeLayout) root.findViewById(com.cyvofen.client.business.R.id.bczDialog_contentView);
        // Goes to the superclass because this class's own setContentView overloads throw.
        super.setContentView(root);

        // The layout params are read only after super.setContentView has attached root, because a
        // view inflated with a null parent has none. Example: if dpToPx(25) returns 75 on a 1080
        // px wide screen, the width becomes 1080 - 150 = 930 px.
        root.getLayoutParams().width = DisplayUtils.getScreenWidth(getContext()) - DisplayUtils.dpToPx(getContext(), PADDING) * 2;
    }


    public boolean isShowingFlag() {

        return showing;
    }

    @Override
    public void dismiss() {
        super.dismiss();
        showing = false;
    }

    @Override
    public void show() {
        // The spacer stands in for the title bar. It is visible exactly when setTitleText has
        // hidden the title container, or when the layout starts with it hidden and no title was
        // ever set.
        if (titleContainer.getVisibility() == View.GONE) {
            spaceWithoutTitle.setVisibility(View.VISIBLE);
        } else {
            spaceWithoutTitle.setVisibility(View.GONE);
        }
        super.show();
        showing = true;
    }

    public Context getDialogContext() {
        return this.context;
    }

    /**
     * Both content overloads are blocked so nothing replaces the base layout; body content goes
     * through setMessage or setMessageView instead.
     */
    @Override
    public void setContentView(View view) {
        throw new UnsupportedOperationException("this method is not support");
    }

    @Override
    public void setContentView(int layoutResID) {
        throw new UnsupportedOperationException("this method is not support");
    }

    /**
     * Titles must go through setTitleText, which also toggles the title container and thus the
     * spacer chosen in show().
     */
    @Override
    public void setTitle(int titleId) {
        throw new UnsupportedOperationException("this method is not support");
    }

    @Override
    public void setTitle(CharSequence title) {
        throw new UnsupportedOperationException("this method is not support");
    }

    /**
     * Null or empty text hides the whole title bar and clears the text, so an earlier title does
     * not linger.
     */
    public void setTitleText(CharSequence title) {
        if (!TextUtils.isEmpty(title)) {
            titleContainer.setVisibility(View.VISIBLE);
            titleText.setText(title);
        } else {
            titleContainer.setVisibility(View.GONE);
            titleText.setText("");
        }
    }

    /**
     * A null message is ignored and the current body is kept.
     */
    public void setMessage(CharSequence message) {
        if (message != null) {
            // An existing message text view is reused, so repeated calls only change its text.
            View theTextView = contentView.findViewById(com.cyvofen.client.business.R.id.bcz_dialog_messageText);
            if (theTextView == null) {
                // The inflated layout's root must be a TextView for the cast below, and it
                // replaces any custom view already in the body.
                theTextView = inflater.inflate(com.cyvofen.client.business.R.layout.bcz_dialog_message, null);
                setMessageView(theTextView, null);
            }
            ((TextView) theTextView).setText(message);
        }
    }

    public void setMessageView(View messageView, LinearLayout.LayoutParams params) {
        if (messageView != null) {
            // The body holds one view at a time: everything already there, including a message
            // text view, is removed first.
            contentView.removeAllViews();
            if (params != null) {
                contentView.addView(messageView, params);
            } else {
                contentView.addView(messageView);
            }
        }
    }

    /**
     * Click listener that simply closes the dialog; setNoButtons uses it for its single button.
     */
    private OnClickListener dismissListener = new OnClickListener() {

        @Override
        public void onClick(DialogInterface dialog, int which) {
            dialog.dismiss();
        }
    };

    /**
     * Shows one button labelled with the given text, and clicking it dismisses the dialog.
     */
    public void setNoButtons(CharSequence message) {
        setButtons(new CharSequence[]{message}, dismissListener);
    }

    /**
     * items decides how many of the three layout buttons are shown; sizes above three match no
     * case and leave the buttons as they were.
     */
    public void setButtons(CharSequence[] items, OnClickListener itemListener) {
        // A null array removes the tracked button panel from root, if one is tracked.
        if (items == null) {
            if (buttonPanel != null) {
                root.removeView(buttonPanel);
            }
            buttonPanel = null;
        } else {
            int size = items.length;
            // An empty array changes nothing, not even the stored listener.
            if (size <= 0) {
                return;
            }

            LinearLayout buttonPanelTemp = (LinearLayout) root.findViewById(com.cyvofen.client.business.R.id.buttonPanel);
            // Stored for buttonClickHandler to read; each call replaces the previous listener for
            // every button.
            buttonListener = itemListener;

            Button button1 = (Button) buttonPanelTemp.findViewById(com.cyvofen.client.business.R.id.button1);
            Button button2 = (Button) buttonPanelTemp.findViewById(com.cyvofen.client.business.R.id.button2);
            Button button3 = (Button) buttonPanelTemp.findViewById(com.cyvofen.client.business.R.id.button3);

            // All visible buttons share buttonClickHandler, which tells them apart only by view
            // id.
            switch (size) {
                case 1:
                    button1.setVisibility(View.VISIBLE);
                    button2.setVisibility(View.GONE);
                    button3.setVisibility(View.GONE);

                    button1.setText(items[0]);
                    button1.setOnClickListener(buttonClickHandler);
                    break;
                case 2:
                    button1.setVisibility(View.VISIBLE);
                    button2.setVisibility(View.VISIBLE);
                    button3.setVisibility(View.GONE);

                    button1.setText(items[0]);
                    button1.setOnClickListener(buttonClickHandler);
                    button2.setText(items[1]);
                    button2.setOnClickListener(buttonClickHandler);
                    break;
                case 3:
                    button1.setVisibility(View.VISIBLE);
                    button2.setVisibility(View.VISIBLE);
                    button3.setVisibility(View.VISIBLE);

                    button1.setText(items[0]);
                    button1.setOnClickListener(buttonClickHandler);
                    button2.setText(items[1]);
                    button2.setOnClickListener(buttonClickHandler);
                    button3.setText(items[2]);
                    button3.setOnClickListener(buttonClickHandler);
                    break;
            }

            if (buttonPanel != null) {
                root.removeView(buttonPanel);
            }
            buttonPanel = buttonPanelTemp;
        }
    }

    /**
     * Shared by all three buttons through buttonClickHandler; stays null until setButtons gets a
     * non-empty array.
     */
    private OnClickListener buttonListener = null;

    private View.OnClickListener buttonClickHandler = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            if (buttonListener != null) {
                // The which argument is the clicked view's id (button1, button2 or button3), not
                // one of the DialogInterface BUTTON_ constants.
                buttonListener.onClick(BaseDialog2.this, v.getId());
            }
        }
    };

    // 附加信息
    private Object tag = null;

    /**
     * Arbitrary caller data kept with the dialog; nothing in this class reads it.
     */
    public void setTag(Object tag) {
        this.tag = tag;
    }

    public Object getTag() {
        return tag;
    }


    /**
     * Collects settings in any order and applies them all in create(). Some setters cancel each
     * other: title and custom view clear one another, and item setters and button setters clear
     * one another.
     */
    public static class Builder {
        private Context context = null;
        private LayoutInflater inflater;
        private Resources resources;

        private CharSequence message = null;
        private OnDismissListener dismissListener = null;

        private CharSequence title = null;
        private View customView = null;
        private LinearLayout.LayoutParams customParams = null;

        private CharSequence[] items = null;
        private OnClickListener itemListener = null;
        private boolean cancelable = true;
        private boolean singleItem = false;

        /**
         * Keyed by the DialogInterface BUTTON_ constants; a key that is present marks a button
         * slot even when its listener is null.
         */
        private Map<Integer, CharSequence> buttonTexts = new androidx.collection.ArrayMap<Integer, CharSequence>();
        private Map<Integer, OnClickListener> buttonListeners = new androidx.collection.ArrayMap<Integer, OnClickListener>();

        public Builder(Context context) {
            this.context = context;
            inflater = LayoutInflater.from(context);
            resources = context.getResources();
        }

        /**
         * The text stored here becomes the dialog's title bar text in create(), not its body.
         */
        public Builder setMessage(CharSequence message) {
            this.message = message;
            return this;
        }

        /**
         * Returns void, so unlike the other setters it cannot be chained.
         */
        public void setOnDismissListener(OnDismissListener dismissListener) {
            this.dismissListener = dismissListener;
        }

        public Builder setMessage(int messageId) {
            return setMessage(resources.getString(messageId));
        }

        /**
         * This text becomes the dialog body via setMessage in create(); it also drops any custom
         * view set earlier.
         */
        public Builder setTitle3(CharSequence title) {
            this.customView = null;
            this.title = title;
            return this;
        }

        public Builder setTitle2(int titleId) {
            return setTitle3(resources.getString(titleId));
        }

        /**
         * 自定义内容视图
         */
        public Builder setCustomView(View view, LinearLayout.LayoutParams params) {
            // Clears the title so that create() falls through to setMessageView with this view.
            this.title = null;
            this.customView = view;
            this.customParams = params;
            return this;
        }

        public Builder setCustomView(int viewId, LinearLayout.LayoutParams params) {
            return setCustomView(inflater.inflate(viewId, null), params);
        }

        /**
         * 文本列表
         */
        public Builder setItems(CharSequence[] items, OnClickListener itemListener) {
            // Items and buttons exclude each other; any button set earlier is dropped.
            clearButtons();
            this.singleItem = false;
            this.items = items;
            this.itemListener = itemListener;
            return this;
        }

        /**
         * A null resIds array throws on reading its length.
         */
        public Builder setItems(int[] resIds, OnClickListener itemListener) {
            int size = resIds.length;
            String[] items = new String[size];
            for (int i = 0; i < size; i++) {
                items[i] = resources.getString(resIds[i]);
            }
            return setItems(items, itemListener);
        }

        /**
         * A single item becomes one button that only dismisses the dialog; any item listener set
         * earlier is ignored in create().
         */
        public Builder setSingleItem(CharSequence item) {
            this.items = new CharSequence[]{item};
            this.singleItem = true;
            clearButtons();
            return this;
        }

        public Builder setSingleItem(int resId) {
            return setSingleItem(resources.getString(resId));
        }

        public Builder setCancelable(boolean cancelable) {
            this.cancelable = cancelable;
            return this;
        }

        @SuppressLint("Override")
        public BaseDialog2 create() {
            BaseDialog2 dialog = new BaseDialog2(context);

            // The Builder's message, not its title, fills the title bar; a null or empty message
            // hides the bar.
            dialog.setTitleText(message);

            dialog.setCancelable(cancelable);
            // Besides turning off cancel, this consumes BACK and SEARCH so neither key reaches the
            // dialog.
            if (!cancelable) {
                dialog.setOnKeyListener(new OnKeyListener() {
                    @Override
                    public boolean onKey(DialogInterface dialog, int keyCode, KeyEvent event) {
                        if (keyCode == KeyEvent.KEYCODE_BACK || keyCode == KeyEvent.KEYCODE_SEARCH) {
                            return true;
                        }
                        return false;
                    }
                });
            }

            // When buttons were set, singleItem is false because each button setter calls
            // resetItems.
            if (singleItem) {
                dialog.setNoButtons(items[0]);
            } else {
                // Buttons override items: the labels are listed as positive, negative and neutral,
                // skipping any not set. Example: only negative and neutral set gives ["negative",
                // "neutral"] on button1 and button2.
                if (buttonTexts.size() > 0) {
                    List<CharSequence> buttons = new ArrayList<CharSequence>();
                    if (buttonTexts.containsKey(DialogInterface.BUTTON_POSITIVE)) {
                        buttons.add(buttonTexts.get(DialogInterface.BUTTON_POSITIVE));
                    }
                    if (buttonTexts.containsKey(DialogInterface.BUTTON_NEGATIVE)) {
                        buttons.add(buttonTexts.get(DialogInterface.BUTTON_NEGATIVE));
                    }
                    if (buttonTexts.containsKey(DialogInterface.BUTTON_NEUTRAL)) {
                        buttons.add(buttonTexts.get(DialogInterface.BUTTON_NEUTRAL));
                    }
                    // Overwrites the Builder's own items and itemListener fields, so they no
                    // longer hold what setItems stored.
                    items = buttons.toArray(new CharSequence[buttons.size()]);
                    itemListener = buttonClickHandler;
                }
                // With neither items nor buttons this passes null and takes the panel-removal
                // branch of setButtons.
                dialog.setButtons(items, itemListener);
            }

            // A title wins over a custom view; a null custom view leaves the body as inflated.
            if (title != null) {
                dialog.setMessage(title);
            } else {
                dialog.setMessageView(customView, customParams);
            }

            // Registered last, after all other settings are applied to the dialog.
            if (dismissListener != null) {
                dialog.setOnDismissListener(dismissListener);
            }

            return dialog;
        }

        /**
         * Builds a new dialog each call, so calling it twice shows two dialogs.
         */
        public void show2() {
            create().show();
        }

        private void clearButtons() {
            buttonTexts.clear();
            buttonListeners.clear();
        }

        /**
         * Called by every button setter so that create() takes the button path and not the
         * single-item path.
         */
        private void resetItems() {
            items = null;
            itemListener = null;
            singleItem = false;
        }

        public Builder setNegativeButton(int textId, OnClickListener listener) {
            setNegativeButton(resources.getText(textId), listener);
            return this;
        }

        /**
         * Setting the same button type again replaces its text and listener, leaving its position
         * unchanged.
         */
        public Builder setNegativeButton(CharSequence text, OnClickListener listener) {
            resetItems();
            buttonTexts.put(DialogInterface.BUTTON_NEGATIVE, text);
            buttonListeners.put(DialogInterface.BUTTON_NEGATIVE, listener);
            return this;
        }

        public Builder setNeutralButton(int textId, OnClickListener listener) {
            setNeutralButton(resources.getText(textId), listener);
            return this;
        }

        public Builder setNeutralButton(CharSequence text, OnClickListener listener) {
            resetItems();
            buttonTexts.put(DialogInterface.BUTTON_NEUTRAL, text);
            buttonListeners.put(DialogInterface.BUTTON_NEUTRAL, listener);
            return this;
        }

        public Builder setPositiveButton(int textId, OnClickListener listener) {
            setPositiveButton(resources.getText(textId), listener);
            return this;
        }

        public Builder setPositiveButton(CharSequence text, OnClickListener listener) {
            resetItems();
            buttonTexts.put(DialogInterface.BUTTON_POSITIVE, text);
            buttonListeners.put(DialogInterface.BUTTON_POSITIVE, listener);
            return this;
        }

        // 按钮依次为 positive、negative、neutral 中已设置的那些
        private OnClickListener buttonClickHandler = new OnClickListener() {

            @Override
            public void onClick(DialogInterface dialog, int which) {
                // The first visible button belongs to the first type set in the order positive,
                // negative, neutral. containsKey rather than a null check keeps slots aligned with
                // the labels built in create() when a listener is null.
                if (which == com.cyvofen.client.business.R.id.button1) {
                    if (buttonListeners.containsKey(DialogInterface.BUTTON_POSITIVE)) {
                        OnClickListener listener = buttonListeners.get(DialogInterface.BUTTON_POSITIVE);
                        if (listener != null) {
                            listener.onClick(dialog, DialogInterface.BUTTON_POSITIVE);
                        }
                    } else if (buttonListeners.containsKey(DialogInterface.BUTTON_NEGATIVE)) {
                        OnClickListener listener = buttonListeners.get(DialogInterface.BUTTON_NEGATIVE);
                        if (listener != null) {
                            listener.onClick(dialog, DialogInterface.BUTTON_NEGATIVE);
                        }
                    } else if (buttonListeners.containsKey(DialogInterface.BUTTON_NEUTRAL)) {
                        OnClickListener listener = buttonListeners.get(DialogInterface.BUTTON_NEUTRAL);
                        if (listener != null) {
                            listener.onClick(dialog, DialogInterface.BUTTON_NEUTRAL);
                        }
                    }
                } else if (which == com.cyvofen.client.business.R.id.button2) {
                    // The second button is negative only when both positive and negative exist,
                    // since otherwise negative would be first or absent. Example: positive and
                    // neutral set gives neutral on button2.
                    if (buttonListeners.containsKey(DialogInterface.BUTTON_POSITIVE)
                            && buttonListeners.containsKey(DialogInterface.BUTTON_NEGATIVE)) {
                        OnClickListener listener = buttonListeners.get(DialogInterface.BUTTON_NEGATIVE);
                        if (listener != null) {
                            listener.onClick(dialog, DialogInterface.BUTTON_NEGATIVE);
                        }
                    } else if (buttonListeners.containsKey(DialogInterface.BUTTON_NEUTRAL)) {
                        OnClickListener listener = buttonListeners.get(DialogInterface.BUTTON_NEUTRAL);
                        if (listener != null) {
                            listener.onClick(dialog, DialogInterface.BUTTON_NEUTRAL);
                        }
                    }
                } else if (which == com.cyvofen.client.business.R.id.button3) {
                    // A third button exists only when all three types are set, so it is always
                    // neutral.
                    if (buttonListeners.containsKey(DialogInterface.BUTTON_NEUTRAL)) {
                        OnClickListener listener = buttonListeners.get(DialogInterface.BUTTON_NEUTRAL);
                        if (listener != null) {
                            listener.onClick(dialog, DialogInterface.BUTTON_NEUTRAL);
                        }
                    }
                }
                // Runs after any listener, so every button closes the dialog, even one with a null
                // listener.
                dialog.dismiss();
            }
        };
    }

}
