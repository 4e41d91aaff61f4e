/*
 * WebView that lays a thin horizontal ProgressBar over its content and drives it from page-load
 * progress. The bar is added as a child with AbsoluteLayout params and moved on every scroll so it
 * stays at the visible top edge. A static WebChromeClient subclass holds the view only through a
 * WeakReference and shows, updates or hides the bar as progress reports arrive.
 */
package com.fenmelix.meipo.ui.view;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.webkit.WebChromeClient;
import android.webkit.WebView;
import android.widget.AbsoluteLayout;
import android.widget.ProgressBar;

import java.lang.ref.WeakReference;
import java.lang.reflect.Field;

public class ProgressWebView extends WebView {

    private ProgressBar progressBar;

    /**
     * android.webkit.BrowserFrame 的 sConfigCallback 字段
     */
    private static Field browserConfigField;

    static {
        try {
            Class<?> bf = Class.forName("android.webkit.BrowserFrame");
            browserConfigField = bf.getDeclaredField("sConfigCallback");
            browserConfigField.setAccessible(true);
        } catch (Exception e) {
        }
    }

    public ProgressWebView(Context context) {
        super(context);
        initProgressBar(context);
    }

    public ProgressWebView(Context context, AttributeSet attrs) {
        super(context, attrs);
        initProgressBar(context);
    }

    public ProgressWebView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        initProgressBar(context);
    }

    private void initProgressBar(Context context) {
        // The bar is full width and 5 pixels high, placed at 0,0 in content coordinates.
        progressBar = new ProgressBar(context, null, android.R.attr.progressBarStyleHorizontal);
        progressBar.setLayoutParams(new AbsoluteLayout.LayoutParams(LayoutParams.MATCH_PARENT, 5, 0, 0));
        addView(progressBar);
        // Installs the progress client. A later setWebChromeClient call on this view would replace
        // it, and the bar would then stop updating.
        setWebChromeClient(new ProgressChromeClient(this));
    }

    @Override
    protected void onScrollChanged(int scrollX, int scrollY, int oldScrollX, int oldScrollY) {
        // AbsoluteLayout positions are in content coordinates, so copying the scroll offset into x
        // and y keeps the bar pinned to the top-left of the visible area.
        AbsoluteLayout.LayoutParams lp = (AbsoluteLayout.LayoutParams) progressBar.getLayoutParams();
        lp.x = scrollX;
        lp.y = scrollY;
        progressBar.setLayoutParams(lp);
        super.onScrollChanged(scrollX, scrollY, oldScrollX, oldScrollY);

    }

    static class ProgressChromeClient extends WebChromeClient {

        WeakReference<ProgressWebView> mWebViewRef;

        ProgressChromeClient(ProgressWebView webView) {
            this.mWebViewRef = new WeakReference<>(webView);
        }

        /**
         * At 100 the bar is hidden. Any lower value shows the bar again if it is hidden and sets
         * its progress, so a new load after a finished one makes it visible again.
         */
        @Override
        public void onProgressChanged(WebView view, int newProgress) {
            if (mWebViewRef == null) {
                return;
            }
            // If the view has already been collected, only the base callback runs.
            ProgressWebView progressWebView = mWebViewRef.get();
            if (progressWebView != null) {
                if (newProgress == 100) {
                    progressWebView.progressBar.setVisibility(View.GONE);
                } else {
                    if (progressWebView.progressBar.getVisibility() == View.GONE) {
                        progressWebView.progressBar.setVisibility(View.VISIBLE);
                    }
                    progressWebView.progressBar.setProgress(newProgress);
                }
            }
            super.onProgressChanged(view, newProgress);
        }

    }
}
