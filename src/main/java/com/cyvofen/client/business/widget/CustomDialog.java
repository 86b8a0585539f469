/*
 * A fixed-layout dialog whose title, content area and up to three buttons are filled in by a
 * nested builder, because the standard content and title setters throw. The builder collects a
 * title, either a message or a custom view, and either an item array or positive/negative/neutral
 * buttons. create() then pushes each piece into a fresh dialog. A button tap goes from the shared
 * view click listener, which reports the tapped view's id, to the caller's listener. For named
 * buttons, the builder's own handler maps that id back to a DialogInterface constant and then
 * dismisses. The shown flag follows show() and dismiss().
 */
package com.cyvofen.client.business.widget;

import android.annotation.SuppressLint;
import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.res.Resources;
import androidx.collection.ArrayMap;
import android.text.TextUtils;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.cyvofen.client.business.R;
import com.cyvofen.client.core.util.DensityUtils;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

public class CustomDialog extends Dialog {
	private final static int PADDING_DP = 25;
	// 以下内容均在构造时初始化
	private Resources resources;
	private LayoutInflater inflater;
	private LinearLayout rootView; // 根View，该窗口的content view
	private Context context;
	// 标题
	private View titleContainer; // 标题所在的容器，用于标题整体显示
	private TextView titleText; // 标题文字
	private View spaceView; // 占位view，当没有titile的时候显示
	// 主体内容
	private RelativeLayout contentView;
	// 按钮区域
	private LinearLayout buttonPanel;
	// 其它标志位
	protected boolean shown = false;
	private Object tag = null; // 调用者自己设置的tag
	
	/**
	 * Receives the tapped button's view id (R.id.button1, button2 or button3) as its which
	 * argument, not a DialogInterface button constant.
	 */
	private OnClickListener buttonListener = null; // 外界设置的按钮Listener
	
	/**
	 * Listener used by clearButtons: any tap on its single button only dismisses the dialog.
	 */
	private OnClickListener dismissListener = new OnClickListener() {
		@Override
		public void onClick(DialogInterface dialog, int which) {
			dialog.dismiss();
		}
	};
	
	/**
	 * Shared by every visible button. It forwards the tapped view's id to buttonListener, so a
	 * null listener makes taps do nothing, and nothing here dismisses the dialog.
	 */
	private View.OnClickListener buttonClickListener = new View.OnClickListener() {
		@Override
		public void onClick(View v) {
			if (buttonListener != null) {
				buttonListener.onClick(CustomDialog.this, v.getId());
			}
		}
	};
	
	public boolean isShown() {
		return shown;
	}
	
	/**
	 * The flag is cleared after the window goes away, so isShown() returns false again.
	 */
	@Override
	public void dismiss() {
		super.dismiss();
		shown = false;
	}
	
	/**
	 * The placeholder is decided here, just before showing, because setTitleText can change the
	 * title container after construction. The flag is set only once super.show() has returned.
	 */
	@Override
	public void show() {
		// 无标题时显示占位view
		if (titleContainer.getVisibility() == View.GONE) {
			spaceView.setVisibility(View.VISIBLE);
		} else {
			spaceView.setVisibility(View.GONE);
		}
		super.show();
		shown = true;
	}
	
	public Context getHostContext() {
		return context;
	}
	
	// 通过Builder创建Dialog
	protected CustomDialog(Context context) {
		super(context, R.style.bczDialogStyle);
		this.context = context;
		inflater = LayoutInflater.from(context);
		resources = context.getResources();
		// Inflated with no parent, so the root has no layout params until super.setContentView
		// attaches it.
		rootView = (LinearLayout) inflater.inflate(R.layout.bcz_dialog_base, null);
		rootView.setBackgroundResource(R.drawable.bcz_dialog_bg);
		titleContainer = rootView.findViewById(R.id.bczDialog_titleContainer);
		titleText = (TextView) rootView.findViewById(R.id.bczDialog_titleText);
		spaceView = rootView.findViewById(R.id.spaceWithoutTitle);
		contentView = (RelativeLayout) rootView.findViewById(R.id.bczDialog_contentView);
		// super is required because this class's own setContentView overloads throw. Attaching
		// gives the root layout params, which the next line narrows. For example, on a 1080px-wide
		// screen where dip2px gives 75px for 25dp, the width becomes 1080 − 2 × 75 = 930px.
		super.setContentView(rootView);
		// 设定宽度：屏幕宽度减去两侧边距
		rootView.getLayoutParams().width = DensityUtils.getScreenWidth(getContext()) - DensityUtils.dip2px(getContext(), PADDING_DP) * 2;
	}
	
	// 以下方法不允许调用
	
	@Override
	public void setContentView(View view) {
		throw new UnsupportedOperationException("this method is not support");
	}
	
	@Override
	public void setContentView(int layoutResID) {
		throw new UnsupportedOperationException("this method is not support");
	}
	
	@Override
	public void setTitle(int titleId) {
		throw new UnsupportedOperationException("this method is not support");
	}
	
	@Override
	public void setTitle(CharSequence title) {
		throw new UnsupportedOperationException("this method is not support");
	}
	
	/**
	 * A null or empty title hides the whole title container and clears the text, which makes
	 * show() display the placeholder view.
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
	 * A null message is ignored. The first non-null call inflates a message TextView and replaces
	 * whatever the content area held. Later calls find that view by id and only change its text.
	 */
	public void setMessage(CharSequence message) {
		if (message != null) {
            TextView messageText = (TextView) contentView.findViewById(R.id.bcz_dialog_messageText);
            if (messageText == null) {
                messageText = (TextView) inflater.inflate(R.layout.bcz_dialog_message, null);
                setContentContainerView(messageText, null);
            }
			messageText.setText(message);
		}
	}
	
	/**
	 * Replaces every child of the content area with view. A null view leaves the area unchanged,
	 * and null params fall back to the single-argument addView.
	 */
	public void setContentContainerView(View view, LinearLayout.LayoutParams params) {
		if (view != null) {
			contentView.removeAllViews();
			if (params != null) {
				contentView.addView(view, params);
			} else {
				contentView.addView(view);
			}
		}
	}
	
	/**
	 * 以dismiss监听设置单个按钮，按钮文字为dismissText
	 */
	public void clearButtons(CharSequence dismissText) {
		setButtons(new CharSequence[] { dismissText }, dismissListener);
	}
	
	/**
	 * An array of one to three entries shows that many buttons in order, hides the rest, and wires
	 * each shown button to the shared click listener. A null array removes the recorded panel from
	 * the root and forgets it. An empty array changes nothing. A longer array replaces the
	 * listener but leaves the buttons' texts and visibility as they were. Example: tapping the
	 * second of two buttons passes R.id.button2 to listener.
	 */
	public void setButtons(CharSequence[] items, OnClickListener listener) {
		// 为null时清除按钮
		if (items == null) {
			if (buttonPanel != null) {
				rootView.removeView(buttonPanel);
			}
			buttonPanel = null;
			return;
		}
		// 空数组时不做处理
		if (items.length <= 0) {
			return;
		}
		// The panel is looked up in the inflated layout on each call, so repeated calls reuse the
		// same three buttons.
		LinearLayout view = (LinearLayout) rootView.findViewById(R.id.buttonPanel);
		
		// 按钮回调
		buttonListener = listener;
		
		// 按钮
		Button button1 = (Button) view.findViewById(R.id.button1);
		Button button2 = (Button) view.findViewById(R.id.button2);
		Button button3 = (Button) view.findViewById(R.id.button3);
		
		switch (items.length) {
		case 1:
			button1.setVisibility(View.VISIBLE);
			button2.setVisibility(View.GONE);
			button3.setVisibility(View.GONE);
			button1.setText(items[0]);
			button1.setOnClickListener(buttonClickListener);
			break;
		case 2:
			button1.setVisibility(View.VISIBLE);
			button2.setVisibility(View.VISIBLE);
			button3.setVisibility(View.GONE);
			button1.setText(items[0]);
			button1.setOnClickListener(buttonClickListener);
			button2.setText(items[1]);
			button2.setOnClickListener(buttonClickListener);
			break;
		case 3:
			button1.setVisibility(View.VISIBLE);
			button2.setVisibility(View.VISIBLE);
			button3.setVisibility(View.VISIBLE);
			button1.setText(items[0]);
			button1.setOnClickListener(buttonClickListener);
			button2.setText(items[1]);
			button2.setOnClickListener(buttonClickListener);
			button3.setText(items[2]);
			button3.setOnClickListener(buttonClickListener);
			break;
		default:
			// 超过3个按钮，目前不支持
			break;
		}
		if (buttonPanel != null) {
			rootView.removeView(buttonPanel);
		}
		buttonPanel = view;
	}
	
	public void setTag(Object o) {
		tag = o;
	}
	
	public Object getTag() {
		return tag;
	}
	
	/**
	 * Settings are only stored in fields and applied in create(), so setters may be called in any
	 * order. Items and named buttons exclude each other, and so do message and custom view; the
	 * last setter called decides which one is used.
	 */
	public static class CustomDialogBuilder {
		private Resources resources; // Resources in Context
		private LayoutInflater inflater;
		private Context context = null;
		private CharSequence title = null;
		private OnDismissListener dismissListener = null;
		private CharSequence message = null;
		private View customView = null;
		private LinearLayout.LayoutParams customViewParams = null;
		private CharSequence[] items = null;
		private OnClickListener itemsListener = null;
		private boolean cancelable = true; // 默认可以取消
		/**
		 * When true, create() shows items[0] as a lone button that only dismisses, and
		 * itemsListener is ignored.
		 */
		private boolean singleItem = false; // 是否是单个Item
		/**
		 * Keyed by BUTTON_POSITIVE, BUTTON_NEGATIVE or BUTTON_NEUTRAL. create() lays the texts out
		 * positive, negative, neutral onto button1..button3, whatever order they were set in.
		 */
		private Map<Integer, CharSequence> buttonTexts = new ArrayMap<>();
		private Map<Integer, OnClickListener> buttonListeners = new ArrayMap<>();
		
		/**
		 * Maps the tapped view id back to the constant whose text create() put on that button;
		 * absent keys shift later texts one button left. Example: with only negative and neutral
		 * set, button1 shows the negative text and button2 the neutral one. Here button1 falls to
		 * the negative branch, and button2, lacking positive, falls to the neutral branch. A
		 * listener is called only if present and non-null.
		 */
		private OnClickListener buttonClickHandler = new OnClickListener() {
			@Override
			public void onClick(DialogInterface dialog, int which) {
				if (which == R.id.button1) {
					if (buttonListeners.containsKey(DialogInterface.BUTTON_POSITIVE)) {
						// 正向按钮回调优先
						OnClickListener listener = buttonListeners.get(DialogInterface.BUTTON_POSITIVE);
						if (listener != null) {
							listener.onClick(dialog, DialogInterface.BUTTON_POSITIVE);
						}
					}
					else if (buttonListeners.containsKey(DialogInterface.BUTTON_NEGATIVE)) {
						OnClickListener listener = buttonListeners.get(DialogInterface.BUTTON_NEGATIVE);
						if (listener != null) {
							listener.onClick(dialog, DialogInterface.BUTTON_NEGATIVE);
						}
					}
					else if (buttonListeners.containsKey(DialogInterface.BUTTON_NEUTRAL)) {
						OnClickListener listener = buttonListeners.get(DialogInterface.BUTTON_NEUTRAL);
						if (listener != null) {
							listener.onClick(dialog, DialogInterface.BUTTON_NEUTRAL);
						}
					}
				}
				else if (which == R.id.button2) {
					if (buttonListeners.containsKey(DialogInterface.BUTTON_POSITIVE) && buttonListeners.containsKey(DialogInterface.BUTTON_NEGATIVE)) {
						OnClickListener listener = buttonListeners.get(DialogInterface.BUTTON_NEGATIVE);
						if (listener != null) {
							listener.onClick(dialog, DialogInterface.BUTTON_NEGATIVE);
						}
					}
					else if (buttonListeners.containsKey(DialogInterface.BUTTON_NEUTRAL)) {
						OnClickListener listener = buttonListeners.get(DialogInterface.BUTTON_NEUTRAL);
						if (listener != null) {
							listener.onClick(dialog, DialogInterface.BUTTON_NEUTRAL);
						}
					}
				}
				else if (which == R.id.button3) {
					if (buttonListeners.containsKey(DialogInterface.BUTTON_NEUTRAL)) {
						OnClickListener listener = buttonListeners.get(DialogInterface.BUTTON_NEUTRAL);
						if (listener != null) {
							listener.onClick(dialog, DialogInterface.BUTTON_NEUTRAL);
						}
					}
				}
				// Runs after every tap, including when no listener matched or the matched listener
				// was null.
				dialog.dismiss();
			}
		};
		
		public CustomDialogBuilder(Context context) {
			this.context = context;
			inflater = LayoutInflater.from(context);
			resources = context.getResources();
		}
		
		public CustomDialogBuilder setTitle(CharSequence title) {
			this.title = title;
			return this;
		}
		
		/**
		 * Unlike the other setters this returns nothing, so it cannot be chained.
		 */
		public void setOnDismissListener(OnDismissListener listener) {
			this.dismissListener = listener;
		}
		
		public CustomDialogBuilder setTitleResId(int stringResId) {
			return setTitle(resources.getString(stringResId));
		}

		/**
		 * Dialog内容区展示的message text
		 */
		public CustomDialogBuilder setMessage(CharSequence message) {
			customView = null; // 同一时间只显示一个
			this.message = message;
			return this;
		}
		
		public CustomDialogBuilder setMessageResId(int stringResId) {
			return setMessage(resources.getString(stringResId));
		}
		
		/**
		 * 用于自定义Content区域
		 */
		public CustomDialogBuilder setCustomView(View view, LinearLayout.LayoutParams params) {
			// Clearing message is what lets create() use the custom view, since create() prefers
			// any non-null message.
			message = null;
			customView = view;
			customViewParams = params;
			return this;
		}
		
		public CustomDialogBuilder setCustomViewResId(int layoutId, LinearLayout.LayoutParams params) {
			// Inflated with no parent, so the XML root's layout attributes are not applied; pass
			// params to size the view.
			return setCustomView(inflater.inflate(layoutId, null), params);
		}
		
		/**
		 * Discards any named buttons. Only arrays of one to three items become buttons, and
		 * listener gets the tapped view's id rather than the item index.
		 */
		public CustomDialogBuilder setItems(CharSequence[] items, OnClickListener listener) {
			resetButtons(); // 清空旧的buttons
			singleItem = false; // 状态恢复至默认
			this.items = items;
			this.itemsListener = listener;
			return this;
		}
		
		public CustomDialogBuilder setItemsResIds(int[] stringResIds, OnClickListener listener) {
			int length = stringResIds.length;
			String[] items = new String[length];
			for (int i = 0; i < length; ++i) {
				items[i] = resources.getString(stringResIds[i]);
			}
			return setItems(items, listener);
		}
		
		/**
		 * Also clears the named buttons. itemsListener is kept, but create() gives this single
		 * button the dismiss-only listener instead.
		 */
		public CustomDialogBuilder setSingleItem(CharSequence item) {
			items = new CharSequence[] { item };
			singleItem = true;
			resetButtons();
			return this;
		}
		
		public CustomDialogBuilder setSingleItemResId(int itemResId) {
			return setSingleItem(resources.getString(itemResId));
		}
		
		public CustomDialogBuilder setCancelable(boolean cancelable) {
			this.cancelable = cancelable;
			return this;
		}
		
		/**
		 * Each call builds a new dialog from the current fields. When named buttons exist, it
		 * first overwrites items and itemsListener with the ordered texts and the mapping handler.
		 */
		@SuppressLint("Override")
		public CustomDialog create() {
			CustomDialog dialog = new CustomDialog(context);
			dialog.setTitleText(title);
			dialog.setCancelable(cancelable);
			// Besides setCancelable(false), this listener consumes back and search key presses so
			// they go no further.
			if (!cancelable) {
				dialog.setOnKeyListener(new OnKeyListener() {
					@Override
					public boolean onKey(DialogInterface dialog, int keyCode, KeyEvent event) {
						switch (keyCode) {
						case KeyEvent.KEYCODE_BACK:
						case KeyEvent.KEYCODE_SEARCH:
							return true;
						default:
							return false;
						}
					}
				});
			}
			// 选项列表
			if (singleItem) { // 当存在单个item的时候，使用button的形式处理
				// items[0] is always set together with singleItem by setSingleItem.
				dialog.clearButtons(items[0]);
			} else {
				// 通过Button处理
				if (buttonTexts.size() > 0) {
					// The order of these add calls fixes which button shows which text. Example:
					// positive and neutral set gives a two-element array, positive on button1 and
					// neutral on button2.
					List<CharSequence> list = new ArrayList<>();
					if (buttonTexts.containsKey(DialogInterface.BUTTON_POSITIVE)) {
						list.add(buttonTexts.get(DialogInterface.BUTTON_POSITIVE));
					}
					if (buttonTexts.containsKey(DialogInterface.BUTTON_NEGATIVE)) {
						list.add(buttonTexts.get(DialogInterface.BUTTON_NEGATIVE));
					}
					if (buttonTexts.containsKey(DialogInterface.BUTTON_NEUTRAL)) {
						list.add(buttonTexts.get(DialogInterface.BUTTON_NEUTRAL));
					}
					items = list.toArray(new CharSequence[list.size()]);
					itemsListener = buttonClickHandler;
				}
				// With neither items nor buttons, items is null, and setButtons does nothing
				// because a fresh dialog has no recorded panel.
				dialog.setButtons(items, itemsListener);
			}
			// message 和 customView 互斥
			if (message != null) {
				dialog.setMessage(message);
			} else {
				// A null customView leaves the content area as inflated.
				dialog.setContentContainerView(customView, customViewParams);
			}
			if (dismissListener != null) {
				dialog.setOnDismissListener(dismissListener);
			}
			return dialog;
		}
		
		/**
		 * Builds a new dialog on each call and drops the reference, so it cannot be dismissed
		 * through the builder afterwards.
		 */
		public void show() {
			create().show();
		}
		
		private void resetButtons() {
			buttonTexts.clear();
			buttonListeners.clear();
		}
		
		/**
		 * Called by each named-button setter, so earlier items and the single-item flag give way
		 * to buttons.
		 */
		private void resetItems() {
			items = null;
			itemsListener = null;
			singleItem = false; // 状态恢复至默认
		}
		
		/**
		 * Uses getText, so styled text is kept, whereas the title, message and item ResId setters
		 * use getString.
		 */
		public CustomDialogBuilder setNegativeButtonResId(int textResId, OnClickListener listener) {
			setNegativeButton(resources.getText(textResId), listener);
			return this;
		}
		
		public CustomDialogBuilder setNegativeButton(CharSequence text, OnClickListener listener) {
			resetItems(); // 清空旧的item信息
			buttonTexts.put(DialogInterface.BUTTON_NEGATIVE, text);
			buttonListeners.put(DialogInterface.BUTTON_NEGATIVE, listener);
			return this;
		}
		
		public CustomDialogBuilder setNeutralButtonResId(int textResId, OnClickListener listener) {
			setNeutralButton(resources.getText(textResId), listener);
			return this;
		}
		
		public CustomDialogBuilder setNeutralButton(CharSequence text, OnClickListener listener) {
			resetItems(); // 清空旧的item信息
			buttonTexts.put(DialogInterface.BUTTON_NEUTRAL, text);
			buttonListeners.put(DialogInterface.BUTTON_NEUTRAL, listener);
			return this;
		}
		
		public CustomDialogBuilder setPositiveButtonResId(int textResId, OnClickListener listener) {
			setPositiveButton(resources.getText(textResId), listener);
			return this;
		}
		
		public CustomDialogBuilder setPositiveButton(CharSequence text, OnClickListener listener) {
			resetItems(); // 清空旧的item信息
			buttonTexts.put(DialogInterface.BUTTON_POSITIVE, text);
			buttonListeners.put(DialogInterface.BUTTON_POSITIVE, listener);
			return this;
		}
	}
}
