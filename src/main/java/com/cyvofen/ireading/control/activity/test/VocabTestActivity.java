/*
 * Hosts VocabTestFragment behind a login check. A session that is not logged in is sent to
 * LaunchActivity, and this activity finishes without inflating its layout. Otherwise the layout is
 * inflated, the fragment is added once, and the back button and title are wired. When UserSession
 * has no user, a one-time dialog warns that results cannot be saved and offers a login.
 */
package com.cyvofen.ireading.control.activity.test;

import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;

import androidx.appcompat.app.AppCompatActivity;
import androidx.databinding.DataBindingUtil;

import com.cyvofen.client.business.pref.PrefStore;
import com.cyvofen.client.business.widget.CustomDialog;
import com.cyvofen.ireading.R;
import com.cyvofen.ireading.control.UserSession;
import com.cyvofen.ireading.control.activity.LaunchActivity;
import com.cyvofen.ireading.control.activity.auth.AuthActivity;
import com.cyvofen.ireading.databinding.ActivityVocabTestBinding;

public class VocabTestActivity extends AppCompatActivity {

    public static void start(Context context) {
        Intent starter = new Intent(context, VocabTestActivity.class);
        context.startActivity(starter);
    }

    /**
     * Assigned only on the logged-in path of onCreate, so it stays null after the
     * redirect-and-finish branch.
     */
    private ActivityVocabTestBinding binding;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // setupContent must not run on this branch, because binding was never inflated.
        if (!UserSession.getInstance().isLoggedIn()) {
            LaunchActivity.start(this);
            finish();
        } else {
            binding = DataBindingUtil.setContentView(this, R.layout.a_);
            setupContent();
        }
    }

    private void setupContent() {
        VocabTestFragment fragment = new VocabTestFragment();

        // After recreation the fragment manager restores the earlier fragment under this tag, so
        // the fresh instance is dropped instead of stacking a second copy in R.id.e1.
        if (getSupportFragmentManager().findFragmentByTag(VocabTestFragment.TAG) == null) {
            getSupportFragmentManager()
                .beginTransaction()
                .add(R.id.e1, fragment, VocabTestFragment.TAG)
                .commit();
        }

        binding.setBackClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });
        binding.setTitle("词汇量测试");

        //判断登录态，没有登录则没有办法保存数据
        if ((UserSession.getInstance().getUser() == null)
                && !PrefStore.getBoolean(this, "pref_popped_vocab_test", false)) {
            // The dialog cannot be cancelled, so the user must choose: the negative button opens
            // AuthActivity and the positive button only dismisses.
            new CustomDialog.CustomDialogBuilder(this)
                    .setTitle("呔！")
                    .setMessage("此山是我开，此树是我栽，要测词汇量，留下姓名来！……不留也可以测啦，不过，测出来数据会无法保存哟 ˋ（′～‵）ˊ")
                    .setNegativeButton("愉快地去登录", new DialogInterface.OnClickListener() {
                        @Override
                        public void onClick(DialogInterface dialog, int which) {
                            AuthActivity.start(VocabTestActivity.this);
                        }
                    })
                    .setPositiveButton("不", new DialogInterface.OnClickListener() {
                        @Override
                        public void onClick(DialogInterface dialog, int which) {
                            dialog.dismiss();
                        }
                    })
                    .setCancelable(false)
                    .create()
                    .show();
            // The flag is stored right after show(), whichever button is pressed later, so the
            // dialog appears at most once while this preference is kept.
            PrefStore.putBoolean(this, "pref_popped_vocab_test", true);
        }
    }
}
