/*
 * Builds a bottom sheet in code that lists every installed app handling a market details link for
 * this app. A tap dismisses the sheet, reports the market's package and opens that market's page.
 * Nothing is kept between calls, so each show builds a fresh sheet.
 */
package com.cyvofen.ireading.view;

import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.content.pm.ResolveInfo;
import android.net.Uri;
import android.util.TypedValue;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.flipboard.bottomsheet.BottomSheetLayout;

import java.util.List;

/**
 * Lists the installed app markets in a bottom sheet; picking one tells the listener its package
 * name and opens this app's page in that market.
 */
public final class MarketDialog {

    public interface MarketDialogListener {
        void onMarketSelected(String market);
    }

    private MarketDialog() {
    }

    public static void show(final Context context, final BottomSheetLayout bottomSheet, String title,
                            final MarketDialogListener listener) {
        // Built from this app's own package, so whichever market is chosen opens this app's
        // details page.
        final Uri marketUri = Uri.parse("market://details?id=" + context.getPackageName());
        PackageManager packageManager = context.getPackageManager();
        // With no market installed the list is empty, and the sheet shows only the title.
        List<ResolveInfo> markets = packageManager.queryIntentActivities(new Intent(Intent.ACTION_VIEW, marketUri), 0);

        // 16dp is converted to pixels for the screen density, for example 32px at density 2.
        int padding = (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 16, context.getResources().getDisplayMetrics());
        LinearLayout sheet = new LinearLayout(context);
        sheet.setOrientation(LinearLayout.VERTICAL);
        sheet.setBackgroundColor(0xFFFFFFFF);

        TextView titleView = new TextView(context);
        titleView.setText(title);
        titleView.setPadding(padding, padding, padding, padding);
        sheet.addView(titleView);

        for (ResolveInfo market : markets) {
            final String packageName = market.activityInfo.packageName;
            TextView item = new TextView(context);
            item.setText(market.loadLabel(packageManager));
            item.setPadding(padding, padding, padding, padding);
            item.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // The sheet is dismissed first, before the listener runs and the market
                    // starts.
                    bottomSheet.dismissSheet();
                    if (listener != null) {
                        listener.onMarketSelected(packageName);
                    }
                    Intent intent = new Intent(Intent.ACTION_VIEW, marketUri);
                    // Fixing the package sends the link to the tapped market rather than to a
                    // chooser.
                    intent.setPackage(packageName);
                    // Needed because the context may be something other than an activity.
                    intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                    context.startActivity(intent);
                }
            });
            sheet.addView(item);
        }

        bottomSheet.showWithSheetView(sheet);
    }
}
