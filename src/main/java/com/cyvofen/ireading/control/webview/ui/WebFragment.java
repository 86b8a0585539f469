package com.cyvofen.ireading.control.webview.ui;

import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.os.Bundle;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.CookieManager;
import android.webkit.WebChromeClient;
import android.webkit.WebView;
import android.webkit.WebViewClient;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.fragment.app.Fragment;

import com.cyvofen.ireading.control.webview.args.WebFragmentArgs;
import com.cyvofen.ireading.model.User;
import com.flipboard.bottomsheet.BottomSheetLayout;

/**
 * Shows the page of its WebFragmentArgs in a WebView and tells its host about the title, progress
 * and loading through OnFragmentInteractionListener.
 */
public class WebFragment extends Fragment {

    public interface OnFragmentInteractionListener {
        void setSecondButtonVisibility(int visibility);

        void setThirdButtonVisibility(int visibility);

        void onPageLoaded(WebView view, String title);

        /**
         * True when the host handles the WebView itself and the fragment loads nothing.
         */
        boolean interceptWebView(WebView view);

        void onReceivedTitle(String title);

        void onWebViewReady(WebView view);

        void onProgressChanged(int progress, int max);

        void onWebViewScrollChanged(int i, int j, int k, int l);

        void requestDefaultAction();

        BottomSheetLayout getBottomSheet();
    }

    private final WebFragmentArgs args = new WebFragmentArgs();

    private WebView webView;

    private OnFragmentInteractionListener listener;

    public static WebFragment newInstance(WebFragmentArgs args) {
        WebFragment fragment = new WebFragment();
        fragment.setArguments(new Bundle(args.getBundle()));
        return fragment;
    }

    @Override
    public void onAttach(@NonNull Context context) {
        super.onAttach(context);
        if (context instanceof OnFragmentInteractionListener) {
            listener = (OnFragmentInteractionListener) context;
        }
    }

    @Override
    public void onDetach() {
        super.onDetach();
        listener = null;
    }

    @Nullable
    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container,
                             @Nullable Bundle savedInstanceState) {
        args.restore(getArguments());

        webView = new WebView(inflater.getContext());
        webView.getSettings().setJavaScriptEnabled(true);
        webView.getSettings().setDomStorageEnabled(true);
        webView.setWebViewClient(new WebViewClient() {
            @Override
            public void onPageStarted(WebView view, String url, Bitmap favicon) {
                super.onPageStarted(view, url, favicon);
                // The close button is offered once there is a page to go back to.
                if (listener != null) {
                    listener.setSecondButtonVisibility(view.canGoBack() ? View.VISIBLE : View.GONE);
                }
            }

            @Override
            public void onPageFinished(WebView view, String url) {
                super.onPageFinished(view, url);
                if (listener != null) {
                    listener.onPageLoaded(view, view.getTitle());
                }
            }
        });
        webView.setWebChromeClient(new WebChromeClient() {
            @Override
            public void onReceivedTitle(WebView view, String title) {
                super.onReceivedTitle(view, title);
                if (listener != null) {
                    listener.onReceivedTitle(title);
                }
            }

            @Override
            public void onProgressChanged(WebView view, int newProgress) {
                super.onProgressChanged(view, newProgress);
                if (listener != null) {
                    listener.onProgressChanged(newProgress, 100);
                }
            }
        });
        webView.setOnScrollChangeListener((v, scrollX, scrollY, oldScrollX, oldScrollY) -> {
            if (listener != null) {
                listener.onWebViewScrollChanged(scrollX, scrollY, oldScrollX, oldScrollY);
            }
        });

        if (listener != null) {
            listener.onWebViewReady(webView);
        }
        // The page knows the signed-in user by the same access_token cookie the app's requests carry.
        if (args.getUser() instanceof User && args.getDefaultUrl() != null) {
            CookieManager.getInstance().setCookie(args.getDefaultUrl(), "access_token=" + ((User) args.getUser()).token);
        }
        if ((listener == null || !listener.interceptWebView(webView)) && args.getDefaultUrl() != null) {
            webView.loadUrl(args.getDefaultUrl());
        }
        return webView;
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        if (webView != null) {
            webView.destroy();
            webView = null;
        }
    }

    /**
     * Back goes back in the page's history while there is one; true lets the host handle the key.
     */
    public boolean handleKeyDown(int keyCode, KeyEvent event) {
        if (keyCode == KeyEvent.KEYCODE_BACK && webView != null && webView.canGoBack()) {
            webView.goBack();
            return false;
        }
        return true;
    }

    /**
     * The first button goes back in the page, or leaves it when there is nothing to go back to.
     */
    public void handleFirstButtonClick() {
        performDefaultAction();
    }

    /**
     * The third button shares the page's url.
     */
    public void handleThirdButtonClick() {
        if (webView == null || webView.getUrl() == null) {
            return;
        }
        Intent intent = new Intent(Intent.ACTION_SEND);
        intent.setType("text/plain");
        intent.putExtra(Intent.EXTRA_SUBJECT, webView.getTitle());
        intent.putExtra(Intent.EXTRA_TEXT, webView.getUrl());
        startActivity(Intent.createChooser(intent, args.getTitle()));
    }

    /**
     * A tap on the title bar scrolls the page to its top.
     */
    public void handleTitleBarClick() {
        if (webView != null) {
            webView.scrollTo(0, 0);
        }
    }

    public void performDefaultAction() {
        if (webView != null && webView.canGoBack()) {
            webView.goBack();
        } else if (getActivity() != null) {
            getActivity().finish();
        }
    }
}
