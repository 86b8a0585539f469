/*
 * Shows a single settings fragment chosen by class name, together with a bottom sheet that
 * fragments reach through BottomSheetHost. start puts the fragment class name in the intent.
 * onCreate redirects to the launch screen when no user is logged in; otherwise it reads the name
 * from saved state or the intent and falls back to MainSettingFragment. The name is saved again in
 * onSaveInstanceState, so a recreated activity shows the same fragment.
 */
package com.cyvofen.ireading.control.activity.setting;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;

import androidx.appcompat.app.AppCompatActivity;
import androidx.databinding.DataBindingUtil;
import androidx.fragment.app.Fragment;

import com.cyvofen.ireading.R;
import com.cyvofen.ireading.control.UserSession;
import com.cyvofen.ireading.control.activity.LaunchActivity;
import com.cyvofen.ireading.databinding.SettingActivityBinding;
import com.flipboard.bottomsheet.BottomSheetLayout;

public class SettingActivity extends AppCompatActivity implements BottomSheetHost {

    private static final String FRAGMENT_KEY = "fragment";

    public static void start(Context context, Class<? extends Fragment> fragmentClass) {
        Intent intent = new Intent(context, SettingActivity.class);
        intent.putExtra(FRAGMENT_KEY, fragmentClass.getName());
        context.startActivity(intent);
    }

    private SettingActivityBinding binding;
    private String fragmentName;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        // if not login, login
        if (!UserSession.getInstance().isLoggedIn()) {
            // Finishing here returns before setContentView, so binding stays null in this
            // instance.
            LaunchActivity.start(this);
            finish();
            return;
        }

        if (savedInstanceState != null) {
            fragmentName = savedInstanceState.getString(FRAGMENT_KEY);
        } else {
            fragmentName = getIntent().getStringExtra(FRAGMENT_KEY);
        }

        if (TextUtils.isEmpty(fragmentName)) {
            fragmentName = MainSettingFragment.class.getName();
        }

        Class fragmentClass;
        try {
            // A name that matches no class stops creation with an IllegalStateException.
            fragmentClass = Class.forName(fragmentName);
        } catch (ClassNotFoundException e) {
            throw new IllegalStateException(e);
        }

        binding = DataBindingUtil.setContentView(this, R.layout.a9);

        showFragment(fragmentClass);
    }

    @Override
    public void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
        outState.putString(FRAGMENT_KEY, fragmentName);
    }

    @Override
    public void onBackPressed() {
        // Back first closes an open bottom sheet, such as a market chooser, and leaves the screen
        // only when no sheet is showing.
        if (binding.bottomSheet.isSheetShowing()) {
            binding.bottomSheet.dismissSheet();
        } else {
            super.onBackPressed();
        }
    }

    private void showFragment(Class fragmentClass) {
        MainSettingFragment targetFragment = null;
        String title = null;
        // MainSettingFragment is the only supported class; any other class passed to start makes
        // this throw, even though that class exists.
        if (fragmentClass == MainSettingFragment.class) {
            targetFragment = new MainSettingFragment();
            title = "设置";
        }

        if (targetFragment == null) {
            throw new IllegalArgumentException("Unsupported fragment class: " + fragmentClass);
        }

        // The title is also the fragment tag. After recreation the restored fragment already
        // carries that tag, so a second copy is not added.
        if (getSupportFragmentManager().findFragmentByTag(title) == null) {
            getSupportFragmentManager().beginTransaction()
                    .add(R.id.e1, targetFragment, title)
                    .commit();
        }

        binding.setBackListener(view -> finish());
        binding.setTitle(title);
    }

    @Override
    public BottomSheetLayout getBottomSheet() {
        return binding.bottomSheet;
    }
}
