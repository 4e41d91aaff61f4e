/*
 * Shows the user's bound shopping accounts in a list and handles adding, cancelling, checking,
 * status-querying and resubmitting them. Each request goes through a presenter created on first
 * use with its own tag, and the base activity's callbacks (onStart, onSuccess, onError,
 * onComplete) report back with that tag. Adapter and dialog clicks all arrive in onEvent. RxBus
 * code 216 reloads the list and code 219 carries the password for a cancel. The cancel flow shares
 * state: the cancel click stores account and platform in fields, and cancelBind reads them later,
 * so the click must come first.
 */
package com.fenmelix.meipo.ui.activity;

import android.content.Intent;
import android.os.Bundle;
import android.support.v7.widget.LinearLayoutManager;
import android.text.TextUtils;
import android.widget.FrameLayout;
import android.widget.TextView;

import com.fenmelix.meipo.R;
import com.fenmelix.meipo.app.YueKeApplication;
import com.fenmelix.meipo.bean.TaoBao;
import com.fenmelix.meipo.view.OrientedDividerDecoration;
import com.fenmelix.meipo.view.ClickBinder;
import com.fenmelix.meipo.request.TaoBaoStatusPresenter;
import com.fenmelix.meipo.request.TaoBaoListPresenter;
import com.fenmelix.meipo.request.BuyerLogin;
import com.fenmelix.meipo.util.ViewStyleUtils;
import com.fenmelix.meipo.util.SystemUtil;
import com.fenmelix.meipo.util.UiUtils;
import com.fenmelix.meipo.rxbus.EventThread;
import com.fenmelix.meipo.rxbus.RxBus;
import com.fenmelix.meipo.rxbus.RxSubscribe;
import com.fenmelix.meipo.ui.adapter.TaoBaoAdapter;
import com.fenmelix.meipo.ui.adapter.StringListAdapter;
import com.fenmelix.meipo.ui.base.BaseRequestActivity;
import com.fenmelix.meipo.ui.dialog.CredibilityDialog;
import com.fenmelix.meipo.ui.dialog.CheckShopkeeperDialog3;
import com.fenmelix.meipo.ui.dialog.RecycleViewDialog;
import com.fenmelix.meipo.ui.view.PublicTitle;
import com.fenmelix.meipo.ui.widget.GloriousRecyclerView;

import java.util.List;

/**
 * 绑定淘宝
 */

public class BindTaoBaoActivity extends BaseRequestActivity {

    PublicTitle titleBar;
    TextView hintTv;
    GloriousRecyclerView recyclerView;
    FrameLayout addButton;
    TaoBaoAdapter adapter;

    /**
     * Last list returned by the list request; the positions that adapter events pass in onEvent
     * are indexes into this list.
     */
    List<TaoBao> taoBaoList;
    TaoBaoListPresenter listPresenter;
    BuyerLogin cancelPresenter;
    /**
     * Account and platform of the record last picked by a cancel or check click; cancelBind sends
     * these values.
     */
    String account;
    int platform;
    TaoBaoStatusPresenter statusPresenter;

    RecycleViewDialog selectDialog;

    /**
     * Tags that onSuccess compares to tell which request finished; stopTaoBaoTag is the tag of the
     * status query.
     */
    String taoBaoListTag = "taoBaoList";
    String cancelBindTag = "cancelBind";
    int selectedIndex = -1;
    String stopTaoBaoTag = "stopTaoBao";
    private String platformFilter;

    @Override
    protected int getLayoutId() {
        return R.layout.activity_bind_taobao;
    }

    @Override
    public void initViews(Bundle savedInstanceState) {
        titleBar = findViewById(R.id.public_title_fl);
        hintTv = findViewById(R.id.activity_bind_taobao_hint);
        recyclerView = findViewById(R.id.public_recyclerview_rv);
        addButton = findViewById(R.id.activity_bind_taobao_add);
    }

    @Override
    public void setupViews() {
        // Registers the @RxSubscribe methods below; the matching unregister is in onDestroy.
        RxBus.getDefault().register(this);
        titleBar.setBackgroundResource(R.mipmap.nav_bg);
        titleBar.setLeftDrawables(R.mipmap.nav_return_white, 0);
        titleBar.setTitleTvColor(R.color.color_ffffff);
        titleBar.setTitleTv(getString(R.string.safe_setting_taobao));

        ViewStyleUtils.applyStyle(hintTv, R.dimen.margin_1, R.color.color_fbc880, R.dimen.margin_4, R.color.color_fcf0dd);

        LinearLayoutManager layoutManager = new LinearLayoutManager(this);
        recyclerView.setHasFixedSize(true);
        recyclerView.setLayoutManager(layoutManager);
        OrientedDividerDecoration itemDecoration = new OrientedDividerDecoration(this,
                OrientedDividerDecoration.MODE_VERTICAL, SystemUtil.getDimenPixelOffset(R.dimen.margin_10), UiUtils.getColor(R.color.color_f9f9f9));
        recyclerView.addItemDecoration(itemDecoration);
        // The adapter gets this activity as its listener, so row button clicks come back through
        // onEvent with the row position as data.
        adapter = new TaoBaoAdapter(this, YueKeApplication.getSystemConfig().getIsTaobaoDetail(), this);
        recyclerView.setAdapter(adapter);

        ViewStyleUtils.applyStyle(addButton, R.dimen.margin_1, R.color.color_eeeeee, 0, R.color.color_ffffff);

        loadTaoBaoList(platformFilter);

    }

    @Override
    public void bindListeners() {
        ClickBinder.bindSlowClick(titleBar.getLeftIv(), this);
        ClickBinder.bindSlowClick(addButton, this);
    }

    /**
     * Routes every click by view id; data is an Integer position or option type, cast with (int)
     * in each branch.
     */
    @Override
    public void onEvent(int eventKey, Object data) {
        if (eventKey == R.id.public_title_left) {
            finish();
        } else if (eventKey == R.id.activity_bind_taobao_add) {
            showSelectDialog();
        } else if (eventKey == R.id.item_dialog_recyclerview) {
            if (selectDialog != null) {
                selectDialog.dismissDialog();
            }
            // Option 1 opens AddTaoBaoActivity, options 2 and 3 open BindAccountActivity with that
            // number as the "type" extra, and any other value does nothing beyond closing the
            // dialog.
            int type = (int) data;
            if (type == 1) {
                UiUtils.startActivity(this, AddTaoBaoActivity.class, false);
            } else if (type == 2) {
                Intent intent = new Intent(this, BindAccountActivity.class);
                intent.putExtra("type", 2);
                startActivity(intent);
            } else if (type == 3) {
                Intent intent = new Intent(this, BindAccountActivity.class);
                intent.putExtra("type", 3);
                startActivity(intent);
            }
        } else if (eventKey == R.id.item_bind_taobao_cancel) {
            // Before any list has loaded, taoBaoList is null, so row clicks are ignored instead of
            // indexing into nothing.
            if (taoBaoList == null || taoBaoList.isEmpty()) {
                return;
            }
            selectedIndex = (int) data;
            TaoBao taoBao = taoBaoList.get(selectedIndex);
            account = taoBao.getAccount();
            platform = taoBao.getPlatform();
            // The dialog is created with code 219, the same code cancelBind subscribes to; the
            // account and platform stored just above must still be set when that password arrives.
            new CheckShopkeeperDialog3(this, 219).showDialog();
        } else if (eventKey == R.id.item_bind_taobao_check) {
            if (taoBaoList == null || taoBaoList.isEmpty()) {
                return;
            }
            int position = (int) data;
            TaoBao taoBao = taoBaoList.get(position);
            account = taoBao.getAccount();
            platform = taoBao.getPlatform();
            new CredibilityDialog(this, taoBao.getAccount(), taoBao.getCredibility(), taoBao.getTaoqizhi(), 220).show();
        } else if (eventKey == R.id.item_bind_taobao_status_btn) {
            if (taoBaoList == null || taoBaoList.isEmpty()) {
                return;
            }
            int position = (int) data;
            // The status query uses stopTaoBaoTag, so a successful query reloads the list through
            // code 216.
            queryStatus(taoBaoList.get(position).getBuyer_id());
        } else if (eventKey == R.id.item_bind_taobao_resub) {
            if (taoBaoList == null || taoBaoList.isEmpty()) {
                return;
            }
            int position = (int) data;
            TaoBao taoBao = taoBaoList.get(position);
            // This local platform shadows the field, so a resubmit never changes the values
            // cancelBind uses. Platform 1 goes to AddTaoBaoActivity and any other value to
            // BindAccountActivity, with the record passed as the "taobao" extra.
            int platform = taoBao.getPlatform();
            if (platform == 1) {
                Intent intent = new Intent(this, AddTaoBaoActivity.class);
                intent.putExtra("taobao", taoBao);
                startActivity(intent);
            } else {
                Intent intent = new Intent(this, BindAccountActivity.class);
                intent.putExtra("type", platform);
                intent.putExtra("taobao", taoBao);
                startActivity(intent);
            }

        }
    }

    @Override
    public void onStart(String tag) {
        // Same loading dialog for every tag; onComplete closes it.
        showLoading(R.string.subing_hint, true);
    }

    @Override
    public void onComplete(String tag) {
        dismissLoading();
    }

    @Override
    public void onError(String tag, String code, String errorMsg) {
        // Errors are not shown once the activity is finishing.
        if (!isFinishing()) {
            showToast(errorMsg);
        }
    }

    @Override
    public void onSuccess(String tag, Object data) {
        if (!isFinishing()) {
            // A list result replaces the adapter data. A cancel or status result posts 216
            // instead, which refresh below receives, so the list is reloaded from the server.
            if (TextUtils.equals(taoBaoListTag, tag)) {
                taoBaoList = (List<TaoBao>) data;
                adapter.setTaoBaos(taoBaoList);
                recyclerView.notifyDataChanged();
            } else if (TextUtils.equals(cancelBindTag, tag)) {
                RxBus.getDefault().post(216, "");
            } else if (TextUtils.equals(stopTaoBaoTag, tag)) {
                RxBus.getDefault().post(216, "");
            }
        }

    }

    @RxSubscribe(code = 216, observeOnThread = EventThread.MAIN)
    public void refresh(String refresh) {
        loadTaoBaoList(platformFilter);
    }

    /**
     * Gets the password from code 219. The platform goes out as its decimal string, so platform 2
     * is sent as "2".
     */
    @RxSubscribe(code = 219, observeOnThread = EventThread.MAIN)
    public void cancelBind(String password) {
        if (cancelPresenter == null) {
            cancelPresenter = new BuyerLogin(cancelBindTag, this);
        }
        cancelPresenter.deleteBuyerId(Integer.toString(platform), account, password, true);
    }

    /**
     * The presenter is made once and reused for each later query.
     */
    private void queryStatus(String buyerId) {
        if (statusPresenter == null) {
            statusPresenter = new TaoBaoStatusPresenter(stopTaoBaoTag, this);
        }
        statusPresenter.query(buyerId, true);
    }

    /**
     * Built on first use and then reused. Its items come from R.array.selaccount, and the adapter
     * reports clicks to this activity, where onEvent's item_dialog_recyclerview branch reads the
     * choice.
     */
    private void showSelectDialog() {
        if (selectDialog == null) {
            String[] content = getResources().getStringArray(R.array.selaccount);
            selectDialog = new RecycleViewDialog(this);
            selectDialog.setCompactStyle(false);
            LinearLayoutManager llm = new LinearLayoutManager(this);
            selectDialog.setLayoutManager(llm);
            OrientedDividerDecoration itemDecoration = new OrientedDividerDecoration(this,
                    OrientedDividerDecoration.MODE_VERTICAL, 1, UiUtils.getColor(R.color.color_dedede));
            itemDecoration.setDrawLast(false);
            selectDialog.addItemDecoration(itemDecoration);
            StringListAdapter adapter = new StringListAdapter(this, content, true, this);
            selectDialog.setAdapter(adapter);
        }

        selectDialog.showDialog();
    }

    /**
     * Every load, first or refreshed, goes through the one presenter and the same taoBaoListTag.
     */
    private void loadTaoBaoList(String platform) {
        if (listPresenter == null) {
            listPresenter = new TaoBaoListPresenter(taoBaoListTag, this);
        }
        listPresenter.load(platform, true);
    }

    @Override
    protected void onDestroy() {
        // Dismisses the select dialog and leaves the bus before super.onDestroy(), so no bus event
        // reaches this activity after it is destroyed.
        if (selectDialog != null) {
            selectDialog.dismissDialog();
        }
        RxBus.getDefault().unregister(this);
        super.onDestroy();
    }
}
