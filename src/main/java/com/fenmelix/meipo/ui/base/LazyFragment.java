/*
 * Runs a fixed setup order for each new view and defers the first data load until the fragment is
 * both visible and has its view, tracked by two flags that onDestroyView clears together. It also
 * keeps at most one loading dialog at a time for the request callbacks.
 */
package com.fenmelix.meipo.ui.base;

import android.app.Dialog;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.fenmelix.meipo.ui.dialog.LoadingDialogs;
import com.fenmelix.meipo.util.ToastUtils;
import com.fenmelix.meipo.view.EventCallback;

/**
 * A fragment that loads its data when first shown. onCreateView inflates getLayoutId() and runs
 * initViews, bindListeners and initData. onLazyLoad runs once, the first time the fragment is
 * visible with its view made; after that, visibility changes in a ViewPager call onVisible and
 * onHidden.
 */
public abstract class LazyFragment extends Fragment implements RequestCallback, EventCallback {

    /**
     * Both flags go back to false in onDestroyView, so a fragment whose view is rebuilt, such as
     * one paged out and back in a ViewPager, runs onLazyLoad again.
     */
    private boolean viewCreated;
    private boolean lazyLoaded;
    Dialog loadingDialog;

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        // The view is not attached here, so the FragmentManager can attach it. initData runs
        // before onViewCreated, so it always comes before any onLazyLoad.
        View view = inflater.inflate(getLayoutId(), container, false);
        initViews(view, savedInstanceState);
        bindListeners();
        initData();
        return view;
    }

    @Override
    public void onViewCreated(View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        viewCreated = true;
        // The visible hint can be set before the view exists. setUserVisibleHint then returns
        // early, and this check does the first load once the view is ready.
        if (getUserVisibleHint()) {
            lazyLoad();
        }
    }

    @Override
    public void setUserVisibleHint(boolean isVisibleToUser) {
        super.setUserVisibleHint(isVisibleToUser);
        // Without this guard, onLazyLoad or onVisible could touch views that initViews has not yet
        // found.
        if (!viewCreated) {
            return;
        }
        if (isVisibleToUser) {
            if (lazyLoaded) {
                onVisible();
            } else {
                lazyLoad();
            }
        } else if (lazyLoaded) {
            onHidden();
        }
    }

    private void lazyLoad() {
        // The flag is set before onLazyLoad runs, so a visibility change raised from inside
        // onLazyLoad calls onVisible instead of loading a second time.
        lazyLoaded = true;
        onLazyLoad();
    }

    @Override
    public void onDestroyView() {
        viewCreated = false;
        lazyLoaded = false;
        super.onDestroyView();
    }

    protected abstract int getLayoutId();

    protected abstract void initViews(View contentView, Bundle savedInstanceState);

    protected void bindListeners() {
    }

    protected void initData() {
    }

    protected void onLazyLoad() {
    }

    protected void onVisible() {
    }

    protected void onHidden() {
    }

    public void showToast(int resId) {
        ToastUtils.show(resId);
    }

    public void showToast(String text) {
        ToastUtils.show(text);
    }

    public void showLoading(int labelRes, boolean cancelable) {
        // A call while a dialog is showing keeps that dialog, and its label and cancelable
        // setting, unchanged.
        if (loadingDialog != null && loadingDialog.isShowing()) {
            return;
        }
        loadingDialog = LoadingDialogs.createLoadingDialog(getActivity(), labelRes, cancelable);
        loadingDialog.show();
    }

    public void dismissLoading() {
        if (loadingDialog != null && loadingDialog.isShowing()) {
            loadingDialog.dismiss();
        }
        // The field is cleared even when the dialog was already hidden, for example after the user
        // cancelled it, so the next showLoading builds a new one.
        loadingDialog = null;
    }
}
