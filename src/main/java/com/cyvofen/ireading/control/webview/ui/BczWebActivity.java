/*
 * Hosts a WebFragment under a title bar with three buttons and a bottom sheet, built from the
 * WebFragmentArgs passed in the launch intent. The args are restored from saved state or intent
 * extras, handed to the fragment, and saved again when state is saved. Button clicks and key
 * presses go to the fragment found in the container, and the fragment calls back through
 * OnFragmentInteractionListener to set the title and button visibility. When the user session is
 * not ready, the activity opens the launch screen and finishes instead.
 */
package com.cyvofen.ireading.control.webview.ui;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.KeyEvent;
import android.view.View;
import android.webkit.WebView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.appcompat.app.AppCompatActivity;

import com.cyvofen.client.core.util.DensityUtils;
import com.cyvofen.ireading.R;
import com.cyvofen.ireading.control.UserSession;
import com.cyvofen.ireading.control.activity.LaunchActivity;
import com.cyvofen.ireading.control.activity.PermissionHelper;
import com.cyvofen.ireading.control.webview.args.WebFragmentArgs;
import com.flipboard.bottomsheet.BottomSheetLayout;

public class BczWebActivity extends AppCompatActivity
        implements View.OnClickListener, WebFragment.OnFragmentInteractionListener {

    protected WebFragment fragment;
    protected WebFragmentArgs args;

    protected TextView titleView;
    protected View firstButton;
    protected View secondButton;
    protected View thirdButton;

    private BottomSheetLayout bottomSheet;

    /**
     * The args' bundle becomes the intent extras that onCreate restores.
     */
    public static void start(Context context, @NonNull WebFragmentArgs args) {
        Intent intent = new Intent(context, BczWebActivity.class);
        intent.putExtras(args.getBundle());
        context.startActivity(intent);
    }

    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        // Returning before setContentView leaves every view field and the fragment unset;
        // onActivityResult checks readiness again before it uses the fragment.
        if (!UserSession.getInstance().isReady()) {
            LaunchActivity.start(this);
            finish();
            return;
        }

        setContentView(R.layout.a3);

        bottomSheet = (BottomSheetLayout) findViewById(R.id.e2);

        args = new WebFragmentArgs();
        // Saved state takes precedence over the intent, so values kept by onSaveInstanceState
        // survive recreation.
        if (savedInstanceState != null) {
            args.restore(savedInstanceState);
        } else {
            args.restore(getIntent().getExtras());
        }

        // Writes the restored values into the args' own bundle before it is passed to
        // WebFragment.newInstance.
        args.save(args.getBundle());

        fragment = WebFragment.newInstance(args);
        getSupportFragmentManager().beginTransaction().add(R.id.e1, fragment, null).commit();

        findViewById(R.id.e0).setOnClickListener(this);
        titleView = (TextView) findViewById(R.id.ac);
        titleView.setText(args.getTitle());

        firstButton = findViewById(R.id.e3);
        firstButton.setOnClickListener(this);
        secondButton = findViewById(R.id.e4);
        secondButton.setOnClickListener(this);
        thirdButton = findViewById(R.id.e5);
        thirdButton.setOnClickListener(this);

        // Shown only when the args enable sharing; setThirdButtonVisibility can change it later.
        thirdButton.setVisibility(args.isDisplayShare() ? View.VISIBLE : View.GONE);
    }

    @Override
    protected void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);

        args.save(outState);
    }


    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        if (UserSession.getInstance().isReady()) {
            fragment.onActivityResult(requestCode, resultCode, data);
        }
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // Default activity handling, such as back finishing the activity, runs only when the
        // fragment's handleKeyDown returns true; otherwise the key is reported as unhandled
        // without calling super.
        if (getWebFragment() != null && getWebFragment().handleKeyDown(keyCode, event)) {
            return super.onKeyDown(keyCode, event);
        }

        return false;
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, @NonNull String[] permissions, @NonNull int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        fragment.onRequestPermissionsResult(requestCode, permissions, grantResults);
        PermissionHelper.onPermissionResult(this, requestCode, permissions, grantResults);
    }

    @Override
    public void onClick(View v) {
        // Maps the title-bar views: e3 to the first button, e4 to closing, e5 to the third button
        // and e0 to the title bar.
        final int id = v.getId();
        if (id == R.id.e3) {
            onFirstButtonClick();
        } else if (id == R.id.e4) {
            onCloseClick();
        } else if (id == R.id.e5) {
            onThirdButtonClick();
        } else if (id == R.id.e0) {
            onHomeClick();
        }
    }

    protected void onFirstButtonClick() {
        WebFragment fragment = getWebFragment();
        if (fragment != null) {
            fragment.handleFirstButtonClick();
        }
    }

    protected void onCloseClick() {
        finish();
    }

    protected void onThirdButtonClick() {
        WebFragment fragment = getWebFragment();
        if (fragment != null) {
            fragment.handleThirdButtonClick();
        }
    }

    private void onHomeClick() {
        WebFragment fragment = getWebFragment();
        if (fragment != null) {
            fragment.handleTitleBarClick();
        }
    }

    @Override
    public void setSecondButtonVisibility(int visibility) {
        secondButton.setVisibility(visibility);
        // The first button's width and padding depend on whether this button is visible;
        // third-button changes do not reshape it.
        adjustButtonLayout();
    }

    @Override
    public void setThirdButtonVisibility(int visibility) {
        thirdButton.setVisibility(visibility);
    }

    @Override
    public void onPageLoaded(WebView view, String title) {}

    @Override
    public boolean interceptWebView(WebView view) {
        return false;
    }

    @Override
    public void onReceivedTitle(String title) {
        // An empty page title restores the title from the args instead of clearing the bar.
        if (args.isAllowChangeTitle()) {
            titleView.setText(TextUtils.isEmpty(title) ? args.getTitle() : title);
        }
    }

    @Override
    public void onWebViewReady(WebView view) {}

    @Override
    public void onProgressChanged(int progress, int max) {}

    @Override
    public void onWebViewScrollChanged(int i, int j, int k, int l) {}

    @Override
    public void requestDefaultAction() {
        if (getWebFragment() != null) {
            getWebFragment().performDefaultAction();
        }
    }

    @Override
    public BottomSheetLayout getBottomSheet() {
        return bottomSheet;
    }

    // Narrows the first button while the second one is shown.
    private void adjustButtonLayout() {
        boolean showSecond = (secondButton.getVisibility() == View.VISIBLE);

        if (showSecond) {
            // With the second button visible, the first gets 5dp left padding and a 45dp width;
            // with it hidden, no padding and 56dp.
            firstButton.setPadding(DensityUtils.dpToPx(this, 5.0F), 0, 0, 0);
        } else {
            firstButton.setPadding(0, 0, 0, 0);
        }

        ((RelativeLayout.LayoutParams) firstButton.getLayoutParams()).width =
                DensityUtils.dpToPx(this, showSecond ? 45.0F : 56.0F);
    }

    /**
     * Looks the fragment up in the container rather than using the field, so it can be null until
     * the add transaction, which commit runs asynchronously, has executed.
     */
    private WebFragment getWebFragment() {
        return (WebFragment) getSupportFragmentManager().findFragmentById(R.id.e1);
    }
}
