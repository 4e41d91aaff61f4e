/*
 * Shows the user's list of authorized accounts and lets them open the authorization record for an
 * account whose authorization is complete. setupViews registers with RxBus, styles the title and
 * hint, sets up a vertical list backed by AuthTaoBaoAdapter, hides the add button and starts the
 * first load. The loaded list comes back through onSuccess, is kept in taoBaoList and handed to
 * the adapter; item clicks later index that same list. An RxBus event with code 216, which
 * BindAccountActivity posts after a successful submit, reloads the list, and onDestroy unregisters
 * from RxBus.
 */
package com.fenmelix.meipo.ui.activity;

import android.content.Intent;
import android.os.Bundle;
import android.support.v7.widget.LinearLayoutManager;
import android.text.TextUtils;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.TextView;

import com.fenmelix.meipo.R;
import com.fenmelix.meipo.bean.AuthTaoBao;
import com.fenmelix.meipo.view.ClickBinder;
import com.fenmelix.meipo.view.OrientedDividerDecoration;
import com.fenmelix.meipo.request.StringQuery;
import com.fenmelix.meipo.rxbus.EventThread;
import com.fenmelix.meipo.rxbus.RxBus;
import com.fenmelix.meipo.rxbus.RxSubscribe;
import com.fenmelix.meipo.ui.adapter.AuthTaoBaoAdapter;
import com.fenmelix.meipo.ui.base.BaseRequestActivity;
import com.fenmelix.meipo.ui.view.PublicTitle;
import com.fenmelix.meipo.ui.widget.GloriousRecyclerView;
import com.fenmelix.meipo.util.SystemUtil;
import com.fenmelix.meipo.util.UiUtils;
import com.fenmelix.meipo.util.ViewStyleUtils;

import java.util.List;

/**
 * 功能:淘宝授权
 */

public class AuthorizeTaoBaoActivity extends BaseRequestActivity{

    PublicTitle titleBar;

    TextView hintView;

    GloriousRecyclerView recyclerView;

    AuthTaoBaoAdapter adapter;

    /**
     * Last list delivered by onSuccess; it stays null until the first load succeeds, which is why
     * onEvent checks for null or empty before indexing it.
     */
    List<AuthTaoBao> taoBaoList;

    FrameLayout addButton;

    /**
     * Created lazily in loadTaoBaoList and reused, so the first load and every refresh go through
     * the same query object and tag.
     */
    StringQuery taoBaoLoader;

    /**
     * Passed to the StringQuery and compared in onSuccess to recognize that a result is the
     * account list.
     */
    String taoBaoListTag = "taoBaoList";

    @Override
    public void initViews(Bundle savedInstanceState) {
        titleBar = findViewById(R.id.public_title_fl);
        hintView = findViewById(R.id.activity_bind_taobao_hint);
        recyclerView = findViewById(R.id.public_recyclerview_rv);
        addButton = findViewById(R.id.activity_bind_taobao_add);
    }

    @Override
    public void setupViews() {
        // Registration is needed for the refresh subscription to fire; it is paired with the
        // unregister call in onDestroy.
        RxBus.getDefault().register(this);

        titleBar.setBackgroundResource(R.mipmap.nav_bg);
        titleBar.setLeftDrawables(R.mipmap.nav_return_white,0);
        titleBar.setTitleTvColor(R.color.color_ffffff);

        titleBar.setTitleTv(getString(R.string.authorize_title));

        ViewStyleUtils.applyStyle(hintView, R.dimen.margin_1, R.color.color_fbc880, R.dimen.margin_4, R.color.color_fcf0dd);
        hintView.setText(R.string.authorize_hint);

        LinearLayoutManager layoutManager = new LinearLayoutManager(this);
        recyclerView.setHasFixedSize(true);
        recyclerView.setLayoutManager(layoutManager);
        OrientedDividerDecoration divider = new OrientedDividerDecoration(this,
                OrientedDividerDecoration.MODE_VERTICAL,SystemUtil.getDimenPixelOffset(R.dimen.margin_10), UiUtils.getColor(R.color.color_f9f9f9));
        recyclerView.addItemDecoration(divider);
        adapter = new AuthTaoBaoAdapter(this,this);
        recyclerView.setAdapter(adapter);
        ViewStyleUtils.applyStyle(addButton,R.dimen.margin_1,R.color.color_eeeeee,0,R.color.color_ffffff);
        addButton.setVisibility(View.GONE);

        // The initial load uses type "1", the same argument the refresh handler uses.
        loadTaoBaoList("1");
    }

    @Override
    public void bindListeners() {
        ClickBinder.bindSlowClick(titleBar.getLeftIv(), this);
        ClickBinder.bindSlowClick(addButton, this);
    }

    @Override
    protected int getLayoutId() {
        return R.layout.activity_bind_taobao;
    }

    @Override
    public void onEvent(int viewId, Object data) {
        if (viewId == R.id.public_title_left) {//返回
            finish();
        }else if(viewId == R.id.item_bind_taobao_resub){//重新授权
            if(taoBaoList == null || taoBaoList.isEmpty()) return;

            // The event data is used as a position into taoBaoList, the list the adapter was
            // given, so it must be an Integer within range.
            int index = (int)data;
            AuthTaoBao taoBao = taoBaoList.get(index);
            // Only status 1 opens the record screen; any other status just shows a hint toast.
            if(taoBao.getStatus() != 1){//未授权完成，提示
                showToast(R.string.authorize_hint4);
            }else {//授权成功,跳转到授权记录
                Intent record = new Intent(this,AuthRecordActivity.class);
                record.putExtra("buyer",taoBao.getAccount());
                startActivity(record);
            }
        }
    }

    @Override
    public void onStart(String tag) {
        // The same loading indicator is shown for every request tag, and onComplete dismisses it.
        showLoading(R.string.subing_hint,true);
    }

    @Override
    public void onComplete(String tag) {
        dismissLoading();
    }

    @Override
    public void onError(String tag,String errorCode, String errorMsg) {
        if(!isFinishing()) showToast(errorMsg);
    }

    @SuppressWarnings("unchecked")
    @Override
    public void onSuccess(String tag,Object o) {
        // Results that arrive after finish has been called are dropped, so the views of a closing
        // activity are not updated.
        if(isFinishing()) return;

        if(TextUtils.equals(taoBaoListTag,tag)){//淘宝账户列表
            taoBaoList = (List<AuthTaoBao>)o;
            // The adapter receives the list reference that onEvent later reads, so item positions
            // and list indexes stay in step.
            adapter.setAccounts(taoBaoList);
            recyclerView.notifyDataChanged();
        }
    }

    /**
     * Delivered on the main thread when code 216 is posted; the string payload is ignored and the
     * list is reloaded.
     */
    @RxSubscribe(code = 216,observeOnThread = EventThread.MAIN)
    public void refresh(String empty) {
        loadTaoBaoList("1");
    }

    private void loadTaoBaoList(String type){
        if(taoBaoLoader == null){
            taoBaoLoader = new StringQuery(taoBaoListTag,this);
        }
        taoBaoLoader.query(type,true);
    }

    @Override
    protected void onDestroy() {
        RxBus.getDefault().unregister(this);

        super.onDestroy();
    }

}
