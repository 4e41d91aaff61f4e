package com.fenmelix.meipo.ui.base;

import android.os.Bundle;

import com.fenmelix.meipo.app.ActivityStack;
import com.fenmelix.meipo.view.EventCallback;
import com.trello.rxlifecycle2.components.support.RxAppCompatActivity;

/**
 * Base of every screen. onCreate runs the hooks in this order: beforeSetContentView, then
 * setContentView(getLayoutId()), initViews, setupViews and bindListeners. Each screen is kept in
 * ActivityStack from onCreate to onDestroy, and clicks bound with ClickBinder arrive in onEvent.
 */
public abstract class BaseActivity extends RxAppCompatActivity implements EventCallback {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        // Android requires super.onCreate before anything else.
        super.onCreate(savedInstanceState);
        // Added before the early return, so a screen closed in beforeSetContentView still sits in
        // ActivityStack until onDestroy removes it.
        ActivityStack.getInstance().addActivity(this);
        beforeSetContentView();
        // beforeSetContentView may have closed the screen already.
        if (isFinishing()) {
            return;
        }
        // The layout must be set before initViews looks up its views.
        setContentView(getLayoutId());
        initViews(savedInstanceState);
        setupViews();
        bindListeners();
    }

    public void beforeSetContentView() {
    }

    protected abstract int getLayoutId();

    /**
     * Every screen draws its own title bar in its layout, so there is none to add: 0.
     */
    protected int getTitleBarLayoutId() {
        return 0;
    }

    /**
     * Finds the views; savedInstanceState is onCreate's.
     */
    public abstract void initViews(Bundle savedInstanceState);

    public abstract void setupViews();

    public abstract void bindListeners();

    @Override
    protected void onDestroy() {
        // Removed before super.onDestroy, so the stack never holds a destroyed screen.
        ActivityStack.getInstance().removeActivity(this);
        super.onDestroy();
    }
}
