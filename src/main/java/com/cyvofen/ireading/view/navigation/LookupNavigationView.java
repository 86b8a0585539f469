/*
 * Builds a navigation drawer whose header shows the current user and whose list is a RecyclerView
 * of menu rows. onFinishInflate finds the header views, fills them from UserSession through
 * refreshUser, and installs a NavigationAdapter built from createMenuItems. Header and row events
 * go to one MenuItemClickListener. Red-dot state lives on the NavigationItem objects the adapter
 * holds, so setItemChecked, getUnreadCount and the row click handler all read and write the same
 * list.
 */
package com.cyvofen.ireading.view.navigation;

import android.content.Context;
import android.os.Build;
import android.os.SystemClock;
import android.support.annotation.IdRes;
import android.support.design.widget.NavigationView;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.support.v7.widget.SwitchCompat;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CompoundButton;
import android.widget.ImageView;
import android.widget.TextView;

import com.cyvofen.client.common.util.DensityUtils;
import com.cyvofen.client.business.widget.RedDotImageView;
import com.cyvofen.ireading.R;
import com.cyvofen.ireading.control.UserSession;
import com.cyvofen.ireading.model.User;
import com.j.a.t;

import java.util.List;
import java.util.Locale;

public class LookupNavigationView extends NavigationView implements View.OnClickListener {

    /**
     * The header views below stay null until onFinishInflate finds them, so refreshUser must not
     * run before inflation finishes.
     */
    private ImageView avatarView;
    private TextView nameView;
    private TextView idView;
    private View logoutView;
    private View userPanel;

    /**
     * Created in onFinishInflate; refreshItems, setItemChecked and getUnreadCount check it for
     * null and do nothing before then.
     */
    private NavigationAdapter adapter;

    /**
     * May be null: clicks then report nothing, but a row tap still clears its red dot and a switch
     * still updates its item.
     */
    private MenuItemClickListener listener;

    public LookupNavigationView(Context context) {
        super(context);
    }

    public LookupNavigationView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public LookupNavigationView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    /**
     * Runs once the XML children exist, which is why every findViewById lookup happens here
     * instead of in the constructors.
     */
    @Override
    public void onFinishInflate() {
        super.onFinishInflate();

        userPanel = findViewById(R.id.fq);
        userPanel.setOnClickListener(this);

        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
            // make room for the status bar above the header
            int extraHeight = DensityUtils.getStatusBarHeight(getContext());
            findViewById(R.id.fr).getLayoutParams().height = extraHeight;
            // The view with id R.id.fo grows by the bar height on top of its own, e.g. a 24 px bar
            // on a 160 px height gives 184 px; editing the params in place works because this runs
            // before the first layout pass.
            ViewGroup.LayoutParams layoutParams = findViewById(R.id.fo).getLayoutParams();
            layoutParams.height += extraHeight;
        }

        ImageView headerBackView = (ImageView) findViewById(R.id.fp);
        t.a(getContext()).a(R.drawable.ea).a(R.color.e3).b().a(headerBackView);

        avatarView = (ImageView) findViewById(R.id.fs);
        nameView = (TextView) findViewById(R.id.fu);
        idView = (TextView) findViewById(R.id.fv);

        logoutView = findViewById(R.id.ft);
        logoutView.setOnClickListener(this);

        // refreshUser touches nameView, idView, avatarView, userPanel and logoutView, so it must
        // come after all of them are found.
        refreshUser();


        RecyclerView view = (RecyclerView) findViewById(R.id.ki);

        view.setLayoutManager(new LinearLayoutManager(getContext()));

        // The adapter builds its item list once and never rebuilds it; later changes go through
        // setItemChecked, or through edits to those items followed by refreshItems.
        adapter = new NavigationAdapter();
        view.setAdapter(adapter);
    }

    @Override
    public void onClick(View v) {
        int vid = v.getId();
        if (vid == R.id.fq) {
            if (listener != null) {
                listener.onUserPanelClick();
            }
        } else if (vid == R.id.ft) {
            if (listener != null) {
                listener.onLogoutClick();
            }
        }
    }

    /**
     * Replaces any earlier listener; rows read the field at click time, so the new one also serves
     * rows already bound.
     */
    public void setOnMenuItemClickListener(MenuItemClickListener listener) {
        this.listener = listener;
    }

    /**
     * Re-reads the current user from UserSession; call again after login or logout. When logged in
     * with an empty imageUrl the avatar keeps its previous image, and with uniqueId <= 0 idView
     * keeps its previous text.
     */
    public void refreshUser() {
        User user = UserSession.getInstance().getUser();
        // A null user means logged out: the name view shows a fixed prompt, the id text is
        // cleared, logout is hidden and the avatar returns to the default drawable.
        if (user == null) {
            nameView.setText("点击登录");
            idView.setText(null);
            userPanel.setEnabled(true);
            logoutView.setVisibility(View.GONE);
            avatarView.setImageResource(R.drawable.j9);
        } else {
            if (!TextUtils.isEmpty(user.imageUrl)) {
                t.a(getContext()).a(user.imageUrl)
                        .a(R.drawable.j9)
                        .b(R.drawable.j9)
                        .b()
                        .a(avatarView);
            }

            nameView.setText(user.getDisplayName());

            if (user.uniqueId > 0) {
                idView.setText(String.format(Locale.CHINA, "乐词ID：%d", user.uniqueId));
            }

            // The panel stays enabled in both branches, so a tap always reaches onUserPanelClick
            // whether or not a user is logged in.
            userPanel.setEnabled(true);
            logoutView.setVisibility(View.VISIBLE);
        }
    }

    public void refreshItems() {
        if (adapter != null) {
            adapter.notifyDataSetChanged();
        }
    }

    /**
     * Sets the red-dot flag, not the toggle state, on the first item whose id matches, then
     * rebinds all rows even when nothing matched; headers carry id 0, so id 0 hits the first
     * header.
     */
    public void setItemChecked(@IdRes int id, boolean checked) {
        if (adapter == null || adapter.items == null) return;
        for (NavigationItem menuItem : adapter.items) {
            if (menuItem.getItemId() == id) {
                menuItem.setShowRedDot(checked);
                break;
            }
        }
        adapter.notifyDataSetChanged();
    }

    /**
     * Counts items whose red dot is set, e.g. 2 after setItemChecked with true on two ids,
     * dropping as row taps clear them.
     */
    public int getUnreadCount() {
        int count = 0;
        if (adapter == null || adapter.items == null) return count;
        for (NavigationItem navigationItem : adapter.items) {
            if (navigationItem.isShowRedDot()) count++;
        }
        return count;
    }

    /**
     * Returns a new list on each call: one untitled header followed by four action rows with no
     * red dot.
     */
    public static List<NavigationItem> createMenuItems(Context context) {
        return new NavigationItem.NavigationItemBuilder()
                .addEmptyHeader()
                .addItemWithIconRes(R.id.o, R.drawable.b1, "推荐给小伙伴")
                .addItemWithIconRes(R.id.m, R.drawable.az, "给个好评")
                .addItemWithIconRes(R.id.l, R.drawable.ay, "意见反馈")
                .addItemWithIconRes(R.id.n, R.drawable.b0, "设置")
                .build();
    }

    /**
     * Inner class so it can reach getContext and the outer listener; each row's view type is its
     * item's type constant, which picks both the layout and the holder fields.
     */
    private class NavigationAdapter extends RecyclerView.Adapter<LookupNavigationView.NavigationAdapter.NavigationItemViewHolder> {

        private final List<NavigationItem> items;

        private NavigationAdapter() {
            items = LookupNavigationView.createMenuItems(getContext());
        }

        @Override
        public int getItemCount() {
            return items == null ? 0 : items.size();
        }

        @Override
        public int getItemViewType(int position) {
            return items.get(position).getType();
        }

        @Override
        public LookupNavigationView.NavigationAdapter.NavigationItemViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
            return inflateViewHolder(parent, viewType);
        }

        @Override
        public void onBindViewHolder(LookupNavigationView.NavigationAdapter.NavigationItemViewHolder holder, int position) {
            bindItem(holder, position);
        }

        public LookupNavigationView.NavigationAdapter.NavigationItemViewHolder inflateViewHolder(ViewGroup parent, int viewType) {
            int layout = R.layout.c7;
            if (viewType == NavigationItem.TYPE_HEADER) {
                layout = R.layout.c5;
            } else if (viewType == NavigationItem.TYPE_ACTION) {
                layout = R.layout.c6;
            }
            View view = LayoutInflater.from(parent.getContext()).inflate(layout, parent, false);
            return new LookupNavigationView.NavigationAdapter.NavigationItemViewHolder(view, viewType);
        }

        /**
         * Only the fields for its own type are set and the rest stay null, so bindItem must branch
         * on the same type that created the holder.
         */
        class NavigationItemViewHolder extends RecyclerView.ViewHolder {

            View headerContainer;
            TextView headerText;

            RedDotImageView iconView;
            TextView titleView;
            SwitchCompat toggleSwitch;

            public NavigationItemViewHolder(View itemView, int type) {
                super(itemView);

                if (type == NavigationItem.TYPE_HEADER) {
                    headerContainer = itemView.findViewById(R.id.l2);
                    headerText = (TextView) itemView.findViewById(R.id.ac);
                } else if (type == NavigationItem.TYPE_ACTION) {
                    iconView = (RedDotImageView) itemView.findViewById(R.id.ct);
                    titleView = (TextView) itemView.findViewById(R.id.ac);
                } else {
                    iconView = (RedDotImageView) itemView.findViewById(R.id.ct);
                    titleView = (TextView) itemView.findViewById(R.id.ac);
                    toggleSwitch = (SwitchCompat) itemView.findViewById(R.id.l3);
                }
            }
        }

        /**
         * Shared by every action row, so a tap on one row blocks taps on all rows for 1000 ms;
         * starting at 0 lets the first tap pass.
         */
        private long lastClickTime = 0;

        void bindItem(LookupNavigationView.NavigationAdapter.NavigationItemViewHolder holder, int position) {
            int type = getItemViewType(position);
            final NavigationItem item = items.get(position);
            if (type == NavigationItem.TYPE_HEADER) {
                // A null or empty title hides both header views; the default menu's header is
                // untitled, so they are hidden there.
                if (!TextUtils.isEmpty(item.getTitle())) {
                    holder.headerContainer.setVisibility(View.VISIBLE);
                    holder.headerText.setVisibility(View.VISIBLE);
                    holder.headerText.setText(item.getTitle());
                } else {
                    holder.headerContainer.setVisibility(View.GONE);
                    holder.headerText.setVisibility(View.GONE);
                }
            } else if (type == NavigationItem.TYPE_ACTION) {
                // iconRes wins when both are set; with neither, a recycled holder keeps the image
                // it showed before.
                if (item.getIconRes() > 0) {
                    holder.iconView.setImageResource(item.getIconRes());
                } else if (item.getIcon() != null) {
                    holder.iconView.setImageDrawable(item.getIcon());
                }
                holder.iconView.setShowRedDot(item.isShowRedDot());
                holder.titleView.setText(item.getTitle());
                // A new listener is set on each bind so it captures this position's item,
                // replacing the one from the holder's previous item.
                holder.itemView.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        // reduce multiple click item.
                        if (SystemClock.elapsedRealtime() - lastClickTime >= 1000) {
                            // E.g. taps at 5000 and 5600 ms elapsed: 600 is under 1000 so the
                            // second is dropped, and a third at 6000 passes.
                            lastClickTime = SystemClock.elapsedRealtime();
                            // The listener runs before the flag is cleared, so item.isShowRedDot()
                            // is still true inside onItemClick; the row is not rebound here, so
                            // the dot stays drawn until the next bind.
                            if (listener != null) listener.onItemClick(item);

                            // auto dismiss red point.
                            item.setShowRedDot(false);
                        }
                    }
                });
            } else {
                if (item.getIconRes() > 0) {
                    holder.iconView.setImageResource(item.getIconRes());
                } else if (item.getIcon() != null) {
                    holder.iconView.setImageDrawable(item.getIcon());
                }
                holder.iconView.setShowRedDot(item.isShowRedDot());

                holder.titleView.setText(item.getTitle());
                holder.toggleSwitch.setChecked(item.isChecked());
                holder.toggleSwitch.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
                    @Override
                    public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
                        // The listener is told first, so item.isChecked() inside
                        // onItemCheckedChanged still returns the previous state.
                        if (listener != null) listener.onItemCheckedChanged(item, isChecked);
                        item.setChecked(isChecked);
                    }
                });
            }
        }
    }

    public interface MenuItemClickListener {

        void onUserPanelClick();

        void onItemClick(NavigationItem item);

        void onItemCheckedChanged(NavigationItem item, boolean isChecked);

        void onLogoutClick();
    }
}
