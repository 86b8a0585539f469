/*
 * Exists only to launch another app's word search screen through a custom URI. It shows a toast
 * when that app is not installed or nothing handles the link, then finishes at once.
 */
package com.cyvofen.ireading;

import android.content.ActivityNotFoundException;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.net.Uri;
import android.os.Bundle;
import androidx.appcompat.app.AppCompatActivity;
import android.widget.Toast;

public class WordSearchLauncher extends AppCompatActivity {

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        openWordSearch();
        // finish runs right after the launch attempt, whether or not it succeeded, so this
        // activity does not stay on the back stack.
        finish();
    }

    private void openWordSearch() {
        if (!isCardAppInstalled()) {
            Toast.makeText(this, "百词斩没有安装", Toast.LENGTH_SHORT).show();
        } else {
            try {
                Intent intent = new Intent();
                intent.setAction(Intent.ACTION_VIEW);
                intent.addCategory(Intent.CATEGORY_DEFAULT);
                intent.setData(Uri.parse("cyvofen://com.jiongji.andriod.card/wordsearch"));
                startActivity(intent);
            } catch (ActivityNotFoundException e) {
                Toast.makeText(this, R.string.b1, Toast.LENGTH_SHORT).show();
            }
        }
    }

    private boolean isCardAppInstalled() {
        PackageManager pm = getPackageManager();
        boolean installed = false;
        try {
            // getPackageInfo throws NameNotFoundException when the package is absent, which leaves
            // installed false.
            pm.getPackageInfo("com.jiongji.andriod.card", PackageManager.GET_ACTIVITIES);
            installed = true;
        } catch (PackageManager.NameNotFoundException e) {
            e.printStackTrace();
        }
        return installed;
    }
}
