/*
 * Shows a web page in a ProgressWebView under a white title bar. The "type" extra picks a built-in
 * page and title: types 1, 2 and 3 each append a fixed path to the base URL from the application.
 * Any other type loads the "url" extra with the "title" extra as the title. Links open inside the
 * same view, and each finished page gets a script that limits image width. Both the back key and
 * the title back icon first step back through web history before closing the screen.
 */
package com.fenmelix.meipo.ui.activity;

import android.annotation.SuppressLint;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.webkit.WebViewClient;

import com.fenmelix.meipo.R;
import com.fenmelix.meipo.app.YueKeApplication;
import com.fenmelix.meipo.view.ClickBinder;
import com.fenmelix.meipo.view.EventCallback;
import com.fenmelix.meipo.ui.base.BaseActivity;
import com.fenmelix.meipo.ui.view.ProgressWebView;
import com.fenmelix.meipo.ui.view.PublicTitle;
import com.fenmelix.meipo.util.DebugLog;

/**
 * 加载页面
 *
 */

public class WebViewActivity extends BaseActivity implements EventCallback{

    PublicTitle titleBar;
    ProgressWebView webView;

    private String initialUrl;
    /**
     * Starts as homeUrl and is replaced in loadPage by the address actually loaded.
     */
    private String currentUrl;
    private String pageTitle;
    /**
     * 0 unless the intent says otherwise; only 1, 2 and 3 select built-in pages.
     */
    private int pageType = 0;
    String homeUrl;

    @Override
    public void initViews(Bundle savedInstanceState) {
        titleBar = findViewById(R.id.public_title_fl);
        webView = findViewById(R.id.webview);
    }

    @Override
    public void onBackPressed() {

        // Back steps through the page history while there is any; only then does the activity
        // handle it.
        if (canGoBackInWeb()) {
            goBackInWeb();
        } else {
            super.onBackPressed();
        }
    }

    @Override
    public void onDestroy() {
        try {
            if (webView != null) {
                // The WebView is hidden and destroyed before the base teardown. Any exception here
                // is ignored so super.onDestroy still runs.
                webView.setVisibility(View.GONE);
                webView.destroy();
            }
        } catch (Exception e) {

        }
        super.onDestroy();
    }

    @Override
    protected int getLayoutId() {
        return R.layout.activity_webview;
    }

    @Override
    protected int getTitleBarLayoutId() {
        return 0;
    }

    @Override
    public void setupViews() {
        Intent intent = getIntent();
        pageType = intent.getIntExtra("type", 0);
        initialUrl = intent.getStringExtra("url");
        pageTitle = intent.getStringExtra("title");

        titleBar.setBackgroundWhite();

        // The base address for built-in pages comes from the object returned by getAesKey.
        homeUrl = YueKeApplication.getAesKey().getBaseUrl();
        currentUrl = homeUrl;

        initWebView();
        loadPage();
    }

    @Override
    public void bindListeners() {
        ClickBinder.bindSlowClick(titleBar.getLeftIv(), this);
    }

    @Override
    public void onEvent(int eventCode, Object object) {
        if (R.id.public_title_left == eventCode) {
            if (canGoBackInWeb()) {
                goBackInWeb();
            } else {
                finish();
            }
        }
    }

    @SuppressLint("SetJavaScriptEnabled")
    private void initWebView() {

        if (pageType == 1) {
            titleBar.setTitleTv(getString(R.string.setting_kefu));   //客服
        } else if (pageType == 2) {
            titleBar.setTitleTv(getString(R.string.setting_user_agreement));  //服务条款
        } else if (pageType == 3) {
            titleBar.setTitleTv(getString(R.string.setting_about));  //关于我们
        } else {
            titleBar.setTitleTv(pageTitle);
        }
        WebSettings webSettings = webView.getSettings();
        if (webSettings != null) {
            // JavaScript must be on for the image script injected after each load. Caching is
            // disabled so pages are always fetched fresh.
            webSettings.setJavaScriptEnabled(true);
            webSettings.setBuiltInZoomControls(false);
            webSettings.setCacheMode(WebSettings.LOAD_NO_CACHE);
        }
        webView.setWebViewClient(new WebViewClient() {
            @Override
            public boolean shouldOverrideUrlLoading(WebView view, String url) {
                // Loading the URL in this view and returning true keeps link navigation inside
                // this WebView rather than handing it to another app.
                view.loadUrl(url);
                return true;
            }

            @Override
            public void onPageFinished(WebView view, String url) {
                super.onPageFinished(view, url);
                // Runs after every finished page, including pages reached through links.
                injectImageScaling();
            }
        });
        webView.setOnLongClickListener(new View.OnLongClickListener() {
            @Override
            public boolean onLongClick(View v) {
                // Returning true consumes long presses, so the WebView's default long-press
                // handling does not run.
                return true;
            }
        });
    }

    public void loadPage() {
        if (webView == null) {
            return;
        }
        // For built-in types the path is appended to currentUrl, which setupViews set to homeUrl;
        // type 2, for example, loads homeUrl followed by "index/index/detail/id/130". Other types
        // load initialUrl as given.
        if (pageType == 1) {
            currentUrl = currentUrl + "index/index/matchmakerask";
        } else if (pageType == 2) {
            currentUrl = currentUrl + "index/index/detail/id/130";
        } else if (pageType == 3) {
            currentUrl = currentUrl + "index/index/matchmakerdetail/id/32";
        } else {
            currentUrl = initialUrl;
        }
        DebugLog.log("URL=============" + currentUrl);
        webView.loadUrl(currentUrl);
    }

    // 限制网页中图片宽度不超过屏幕
    private void injectImageScaling() {
        // Caps every img at the page width with proportional height; it only affects images
        // present when the page finished loading.
        webView.loadUrl("javascript:(function(){" +
                "var objs = document.getElementsByTagName('img'); " +
                "for(var i=0;i<objs.length;i++)  " +
                "{" +
                "var img = objs[i];       " +
                "img.style.maxWidth = '100%'; " +
                "img.style.height = 'auto';  " +
                "}" +
                "})()");
    }

    /**
     * Both history helpers tolerate a null webView: canGoBackInWeb reports no history and
     * goBackInWeb does nothing.
     */
    public boolean canGoBackInWeb() {
        if (webView == null) {
            return false;
        }
        return webView.canGoBack();
    }

    public void goBackInWeb() {
        if (webView == null) {
            return;
        }
        webView.goBack();
    }

}
