/*
 * Main settings screen: builds a list of two group headers, a loading row for keeping the screen
 * on, and an update-check switch whose subtitle shows the installed version. Each onResume starts
 * a silent update check over RPC. Toggling the switch either runs a check that reports its outcome
 * by toast or, once an update has been found, opens a market chooser in the host's bottom sheet.
 * The subscription and updateAvailable fields are shared by checkUpdate, onDestroy and
 * onItemToggle: a new request starts only when no update has been found yet and no earlier request
 * is still subscribed.
 */
package com.cyvofen.ireading.control.activity.setting;

import android.content.Context;
import android.os.Build;
import android.util.Pair;
import android.widget.Toast;

import com.cyvofen.error2.LogicException;
import com.cyvofen.error.BELogicException;
import com.cyvofen.online.system.SystemService.RpcCall;
import com.cyvofen.api.service.VersionRequest;
import com.cyvofen.api.service.VersionResponse;
import com.cyvofen.client.core.log.AppLogger;
import com.cyvofen.client.business.AppInfo;
import com.cyvofen.ireading.R;
import com.cyvofen.ireading.control.activity.setting.model.SettingItem;
import com.cyvofen.ireading.control.activity.setting.model.SettingListBuilder;
import com.cyvofen.ireading.control.rpc.RequestObservables;
import com.cyvofen.ireading.control.rpc.RpcCallBuilder;
import com.cyvofen.ireading.control.stats.StatManager;
import com.cyvofen.ireading.view.MarketDialog;
import com.flipboard.bottomsheet.BottomSheetLayout;
import com.microsoft.thrifty.ThriftException;
import com.microsoft.thrifty.ThriftIOException;

import rx.Observable;
import rx.Subscriber;
import rx.Subscription;
import rx.android.schedulers.AndroidSchedulers;
import rx.functions.Action0;
import rx.functions.Func1;
import rx.schedulers.Schedulers;

import java.lang.ref.WeakReference;
import java.util.List;
import java.util.Locale;

public class MainSettingFragment extends BaseSettingFragment {

    private static final String TAG = "MainSettingFragment";

    @Override
    public void onResume() {
        super.onResume();
        // Passing false keeps the automatic check quiet: a failure or an up-to-date result shows
        // no toast, and a failure is only logged.
        checkUpdate(false);
    }


    @Override
    public void onDestroy() {
        super.onDestroy();
        // Unsubscribing stops a pending response from being delivered to a fragment that is being
        // destroyed.
        if (subscription != null && !subscription.isUnsubscribed()) {
            subscription.unsubscribe();
        }
    }

    @Override
    protected List<SettingItem> getSettingItems() {
        // R.id.a5 is the id that findItem, onItemToggle and checkUpdate use to reach the update
        // switch built here.
        return new SettingListBuilder()
                .addGroupItem(R.id.a1, null, "基本设置")
                .addLoadingItem(R.id.a3, new Pair<Integer, String>(Integer.valueOf(3), "pref_keep_screen_on"), "屏幕常亮", "阅读过程中手机屏幕不会熄灭", true)
                .addGroupItem(R.id.a2, null, "更新")
                .addSwitchItem(R.id.a5, null, "检查更新", getVersionText(getContext()), true)
                .getItems();
    }

    /**
     * Builds the update switch's subtitle: when deploy-date metadata exists it goes in parentheses
     * after the label, so deploy date D and version 2.1 give "当前版本(D): 2.1"; otherwise the result
     * is "当前版本: 2.1".
     */
    private static String getVersionText(Context context) {
        final String versionName = AppInfo.getVersionName(context);
        final String versionText;
        if (AppInfo.hasDeployDate(context)) {
            String deployDate = AppInfo.getMetaData(context, "DEPLOY_DATE");
            versionText = String.format(Locale.CHINA, "当前版本(%s): %s", deployDate, versionName);
        } else {
            versionText = String.format(Locale.CHINA, "当前版本: %s", versionName);
        }

        return versionText;
    }

    @Override
    public void onItemClick(SettingItem item) {
        // Only R.id.a4 has a click action here; clicks on other ids are ignored.
        switch (item.getId()) {
            case R.id.a4:
                showPraiseMarkets();
                break;
        }
    }

    @Override
    public void onItemToggle(SettingItem item) {
        switch (item.getId()) {
            case R.id.a5:
                // After a check has found an update, toggling the switch offers markets instead of
                // checking again; checkUpdate would return without doing anything anyway, because
                // updateAvailable is set.
                if (updateAvailable) {
                    BottomSheetLayout bottomSheetLayout = host.getBottomSheet();
                    if (bottomSheetLayout != null) {
                        MarketDialog.show(getContext(), bottomSheetLayout, "请选择应用市场进行更新", null);
                    }
                } else {
                    // A check the user starts passes true, so that its outcome is shown as a
                    // toast.
                    checkUpdate(true);
                }
                break;
        }
    }

    @Override
    public void onItemLongClick(SettingItem item) {

    }

    /**
     * Returns without doing anything when the activity is not a BottomSheetHost or when it has no
     * bottom sheet.
     */
    private void showPraiseMarkets() {
        if (host == null) {
            return;
        }

        BottomSheetLayout bottomSheetLayout = host.getBottomSheet();
        if (bottomSheetLayout != null) {
            MarketDialog.show(getContext(), bottomSheetLayout, "请选择给好评的应用市场", new PraiseCallback(this));
        }
    }

    /**
     * Static class holding only a weak reference, so the dialog listener does not keep the
     * fragment reachable; a selection made after the fragment is collected is not logged.
     */
    private static class PraiseCallback implements MarketDialog.MarketDialogListener {

        final WeakReference<MainSettingFragment> ref;

        PraiseCallback(MainSettingFragment fragment) {
            this.ref = new WeakReference<>(fragment);
        }

        @Override
        public void onMarketSelected(String market) {
            MainSettingFragment fragment = ref.get();
            if (fragment != null) {
                // The event names carry the chosen market: market m gives "praise_channel_m" and
                // "b_dict_channel_m".
                StatManager.getInstance().logEvent(fragment.getContext(),
                        1,
                        "praise_channel_" + market,
                        "lookup", "btn_click",
                        "b_dict_channel_" + market);
            }
        }
    }

    /**
     * The current update request; null before the first check. Once it has been unsubscribed,
     * another check may start.
     */
    private Subscription subscription;

    /**
     * 是否有升级可用
     */
    private boolean updateAvailable = false;

    private void checkUpdate(final boolean showResult) {
        // Prevents overlapping requests: while one is in flight, a resume or toggle is ignored,
        // and once an update is found no more requests are made.
        if (!updateAvailable && (subscription == null || subscription.isUnsubscribed())) {
            // Looked up once before the request; if the list has no such row, the callbacks skip
            // their UI changes.
            final SettingItem updateItem = findItem(R.id.a5);

            // The RpcCall for the system endpoint needs no login token. The flatMap executes the
            // VersionRequest synchronously on the io scheduler and wraps either the response or
            // any exception as a single-item or error Observable.
            subscription = RequestObservables.observe(new RpcCallBuilder("/rpc/bcz_system").setRequireToken(false))
                    .flatMap(new Func1<RpcCall, Observable<VersionResponse>>() {
                        @Override
                        public Observable<VersionResponse> call(RpcCall rpcCall) {
                            VersionRequest request = new VersionRequest.Builder()
                                    .setAppKey("")
                                    .setManufacturer(Build.MANUFACTURER)
                                    .setModel(Build.MODEL)
                                    .setOs("android")
                                    .setOsVersion(Integer.toString(Build.VERSION.SDK_INT))
                                    .setVersionCode(Integer.toString(AppInfo.getVersionCode(getContext())))
                                    .setChannel("")
                                    .setPlatform(Integer.valueOf(2))
                                    .setExtra("")
                                    .build();

                            Observable<VersionResponse> ret;
                            try {
                                VersionResponse response = rpcCall.execute(request);
                                ret = Observable.just(response);
                            } catch (Exception e) {
                                ret = Observable.error(e);
                            }

                            return ret;
                        }
                    })
                    .subscribeOn(Schedulers.io())
                    .observeOn(AndroidSchedulers.mainThread())
                    .doOnTerminate(new Action0() {
                        @Override
                        public void call() {
                            // This runs on the main thread after success and after error alike, so
                            // the switch is unchecked in both cases. A null context means the
                            // fragment is detached, and the view is left alone.
                            if (getContext() == null || updateItem == null) {
                                return;
                            }

                            updateItem.setChecked(false);
                            // Because onNext runs before termination, this redraw also shows any
                            // subtitle that handleResponse has just set.
                            refresh();
                        }
                    })
                    .subscribe(new Subscriber<VersionResponse>() {
                        @Override
                        public void onNext(VersionResponse versionResponse) {
                            handleResponse(versionResponse);
                        }

                        @Override
                        public void onCompleted() {
                            // no op
                        }

                        @Override
                        public void onError(Throwable e) {
                            Context context = getContext();
                            if (context == null) {
                                return;
                            }

                            AppLogger.e(TAG, "check update version failed. ", e);

                            if (showResult) {
                                String errMsg = "检查失败";
                                // Thrift I/O or protocol failures get the network message, logic
                                // exceptions show their own message, and any other error keeps the
                                // generic text.
                                if (e instanceof ThriftIOException || e instanceof ThriftException) {
                                    errMsg = "网络不畅，检查失败";
                                } else if (e instanceof BELogicException || e instanceof LogicException) {
                                    errMsg = e.getMessage();
                                }

                                Toast.makeText(getContext(), errMsg, Toast.LENGTH_SHORT).show();
                            }
                        }

                        public void handleResponse(VersionResponse response) {
                            Context context = getContext();
                            if (context == null || updateItem == null) {
                                return;
                            }

                            // For latestVersion 3.0 the subtitle becomes "可更新至 3.0 版本". Setting
                            // updateAvailable makes later toggles open the market chooser and
                            // stops further checks.
                            if (response.hasUpdate) {
                                updateItem.setSubtitle("可更新至 " + response.latestVersion + " 版本");
                                updateAvailable = true;
                            } else {
                                // With no update, the subtitle keeps the current version text.
                                if (showResult) {
                                    Toast.makeText(getContext(), "当前已是最新版本", Toast.LENGTH_SHORT).show();
                                }
                            }
                        }
                    });
        }
    }
}
