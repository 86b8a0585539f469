/*
 * Shows the user's reading vocabulary stats. setupViews fills placeholder texts and seven week
 * labels, and each onResume calls loadStats, which subscribes to
 * VocabStatsLoader.fetchStats(TYPE_READ) and handles results on the main thread. handleStats
 * either fills the title, update time and curve chart, or shows a hint in the primary label. The
 * dataLoaded flag links these steps: once one valid result is on screen, later loads show no
 * spinner, and errors or empty results leave the shown data untouched. onDestroy cancels any fetch
 * still running.
 */
package com.cyvofen.ireading.control.activity.test;

import android.animation.Animator;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.Nullable;
import androidx.databinding.DataBindingUtil;
import androidx.fragment.app.Fragment;

import com.cyvofen.client.core.util.DensityUtils;
import com.cyvofen.ireading.R;
import com.cyvofen.ireading.control.webview.ui.WebViewLauncher;
import com.cyvofen.ireading.databinding.ReadVocabTestFragmentBinding;
import com.cyvofen.ireading.view.animation.Interpolators;
import com.microsoft.thrifty.ThriftException;
import com.microsoft.thrifty.ThriftIOException;

import rx.Subscriber;
import rx.Subscription;
import rx.android.schedulers.AndroidSchedulers;

import java.util.Arrays;

public class VocabTestFragment extends Fragment {
    /**
     * VocabTestActivity looks up this tag to avoid adding a second instance.
     */
    static final String TAG = "ReadVocabTestFragment";

    private ReadVocabTestFragmentBinding binding;
    /**
     * 40dp converted to pixels; the vertical start offset for the slide-in animations and the end
     * offset for hideLoading.
     */
    private int offsetPx;
    /**
     * Holds the most recent fetch; loadStats checks it so that overlapping fetches are not
     * started.
     */
    private Subscription subscription;
    /**
     * Set true only by a valid result in handleStats and never reset, so the first-load-only
     * branches run until real data has been shown once.
     */
    private boolean dataLoaded;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        offsetPx = DensityUtils.dpToPx(getContext(), 40.0F);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        binding = DataBindingUtil.inflate(inflater, R.layout.bl, container, false);
        setupViews();
        return binding.getRoot();
    }

    @Override
    public void onResume() {
        super.onResume();
        // Refetches on every resume, so stats refresh when the user comes back to this screen.
        loadStats();
    }

    @Override
    public void onDestroy() {
        super.onDestroy();

        // subscription is still null if loadStats never ran, hence the null check before unsubscribe().
        if (subscription != null && !subscription.isUnsubscribed()) {
            subscription.unsubscribe();
        }
    }

    private void setupViews() {
        binding.setTitle("当前阅读词汇量 --");
        binding.setSecondaryText("更新时间 --");
        // Seven labels, matching the seven read and learn counts that handleStats passes to the
        // chart.
        binding.statsView.setup(Arrays.asList("第1周", "2", "3", "4", "5", "6", "7"));
        // The layout binding calls onRetry and openHelp through this presenter.
        binding.setPresenter(new VocabTestCallbacks());
    }

    private void loadStats() {
        if (!dataLoaded) {
            showLoading();   // we do not show loading when we have valid data
        }

        // A new fetch starts only when there is no subscription or isUnsubscribed() reports true. Otherwise the
        // pending one is kept, so repeated calls do not stack requests.
        if (subscription == null || subscription.isUnsubscribed()) {
            // fetchStats works on an io thread; observeOn moves the callbacks to the main thread
            // because they change views. After the stream ends, the subscriber reports
            // isUnsubscribed, so the next resume or retry can start a new fetch.
            subscription = VocabStatsLoader.fetchStats(getContext(), VocabStatsLoader.TYPE_READ)
                    .observeOn(AndroidSchedulers.mainThread())
                    .subscribe(new Subscriber<VocabStatsLoader.VocabStatsResult>() {

                        @Override
                        public void onCompleted() {

                        }

                        @Override
                        public void onError(Throwable e) {
                            // Once valid data is shown, a failed refresh is dropped silently and
                            // the old stats stay visible.
                            if (!dataLoaded) {
                                hideLoading();
                                // show error
                                final String alert;
                                // ThriftException and ThriftIOException errors get the network message; every other
                                // Throwable gets the generic failure text.
                                if (e instanceof ThriftException || e instanceof ThriftIOException) {
                                    // network error
                                    alert = "可能是网络不好了呢\n点击重试看看吧~";
                                } else {
                                    alert = "获取词汇量数据失败了\n点击重试看看吧~";
                                }
                                showError(alert);
                            }
                        }

                        @Override
                        public void onNext(VocabStatsLoader.VocabStatsResult vocabStatsResult) {
                            handleStats(vocabStatsResult);
                        }
                    });
        }
    }

    /**
     * The spinner is hidden only on a first load, because later loads never showed it.
     */
    private void handleStats(VocabStatsLoader.VocabStatsResult result) {
        if (!dataLoaded) {
            hideLoading();
        }

        // A null body or stats rejected by isValid() counts as no data; the hint appears only when
        // nothing valid has been shown yet.
        if (result.stats == null || !result.stats.isValid()) {
            // 获取为空或者不可用
            if (!dataLoaded) {
                // show default hint info
                showError("暂无词汇量数据\n测试看看吧~");
            }
        } else {
            // show stats

            binding.setTitle("当前阅读词汇量 " + result.stats.getTotalWords());
            binding.setSecondaryText("更新时间 " + result.stats.getUpdateTime());

            // Hides any earlier error or hint left in the primary label before the stats are
            // drawn.
            binding.primaryLabel.setVisibility(View.GONE);

            // The chart is reset before each draw so a refresh draws the curves again from
            // scratch; seven values per series match the seven week labels.
            binding.statsView.reset();
            binding.statsView.startDrawCurve(
                    result.stats.getReadCounts(7),
                    result.stats.getLearnCounts(7)
            );

            // From here on, loads skip the spinner and ignore errors and empty results.
            dataLoaded = true;
        }
    }

    /**
     * Sets the text, then fades the label in from offsetPx below over 300 ms.
     */
    private void showError(String text) {
        binding.setPrimaryText(text);

        binding.primaryLabel.clearAnimation();
        binding.primaryLabel.setVisibility(View.VISIBLE);
        binding.primaryLabel.setAlpha(0.f);
        binding.primaryLabel.setTranslationY(offsetPx);
        binding.primaryLabel.animate()
                .alpha(1.f)
                .translationY(0)
                .setInterpolator(Interpolators.DECELERATE_INTERPOLATOR)
                .setDuration(300)
                .setListener(new Animator.AnimatorListener() {
                    @Override
                    public void onAnimationStart(Animator animation) {

                    }

                    @Override
                    public void onAnimationEnd(Animator animation) {
                        // Each show or hide installs its own listener, because setListener on the
                        // view's animator replaces whatever listener an earlier call left.
                        binding.primaryLabel.setVisibility(View.VISIBLE);
                    }

                    @Override
                    public void onAnimationCancel(Animator animation) {

                    }

                    @Override
                    public void onAnimationRepeat(Animator animation) {

                    }
                })
                .start();
    }

    /**
     * Fades the progress bar in while it slides up from offsetPx below, in the same way as
     * showError.
     */
    private void showLoading() {
        binding.progressBar.setVisibility(View.VISIBLE);
        binding.progressBar.setAlpha(0.f);
        binding.progressBar.setTranslationY(offsetPx);
        binding.progressBar.animate()
                .alpha(1.f)
                .translationY(0)
                .setInterpolator(Interpolators.DECELERATE_INTERPOLATOR)
                .setDuration(300)
                .setListener(new Animator.AnimatorListener() {
                    @Override
                    public void onAnimationStart(Animator animation) {

                    }

                    @Override
                    public void onAnimationEnd(Animator animation) {
                        binding.progressBar.setVisibility(View.VISIBLE);
                    }

                    @Override
                    public void onAnimationCancel(Animator animation) {

                    }

                    @Override
                    public void onAnimationRepeat(Animator animation) {

                    }
                })
                .start();
    }

    private void hideLoading() {
        // Only a visible bar is animated out; it fades while sliding down by offsetPx and becomes
        // GONE when the animation ends.
        if (binding.progressBar.getVisibility() == View.VISIBLE) {
            binding.progressBar.animate()
                    .alpha(0.f)
                    .translationY(offsetPx)
                    .setInterpolator(Interpolators.DECELERATE_INTERPOLATOR)
                    .setDuration(300)
                    .setListener(new Animator.AnimatorListener() {
                        @Override
                        public void onAnimationStart(Animator animation) {

                        }

                        @Override
                        public void onAnimationEnd(Animator animation) {
                            binding.progressBar.setVisibility(View.GONE);
                        }

                        @Override
                        public void onAnimationCancel(Animator animation) {

                        }

                        @Override
                        public void onAnimationRepeat(Animator animation) {

                        }
                    })
                    .start();
        }
    }

    /**
     * Inner, not static, because both actions use the fragment's binding and context.
     */
    public class VocabTestCallbacks {

        public void onRetry() {
            // Clears the shown error before reloading; loadStats shows the spinner again only when
            // no data has been loaded yet.
            binding.primaryLabel.setVisibility(View.GONE);
            loadStats();
        }

        public void openHelp() {
            WebViewLauncher.HelpLauncher.start(getContext());
        }
    }
}
