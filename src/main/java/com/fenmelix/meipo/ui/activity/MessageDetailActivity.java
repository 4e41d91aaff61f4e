/*
 * Shows one message passed in the intent as a serialized Message and, when its status is 0, sends
 * a read request; a successful read posts RxBus event 221 with an empty string.
 */
package com.fenmelix.meipo.ui.activity;

import android.os.Bundle;
import android.widget.TextView;

import com.fenmelix.meipo.R;
import com.fenmelix.meipo.bean.Message;
import com.fenmelix.meipo.view.ClickBinder;
import com.fenmelix.meipo.request.ReadMessageTask;
import com.fenmelix.meipo.rxbus.RxBus;
import com.fenmelix.meipo.ui.base.BaseRequestActivity;
import com.fenmelix.meipo.ui.view.PublicTitle;

/**
 * 消息详情
 */
public class MessageDetailActivity extends BaseRequestActivity {

    PublicTitle titleBar;
    TextView dateView;
    TextView contentView;

    Message message;

    ReadMessageTask readMessageTask;

    String readMessageTag = "readMessage";

    @Override
    protected int getLayoutId() {
        return R.layout.activity_message_detail;
    }

    @Override
    public void initViews(Bundle savedInstanceState) {
        titleBar = findViewById(R.id.public_title_fl);
        dateView = findViewById(R.id.item_message_date);
        contentView = findViewById(R.id.item_message_content);
    }

    @Override
    public void setupViews() {
        message = (Message)getIntent().getSerializableExtra("message");
        // Without the extra the screen closes at once, and the return keeps the lines below from
        // using a null message.
        if(message == null) {
            finish();
            return;
        }
        titleBar.setTitleTv(message.getTitle());
        dateView.setText(message.getDate());
        contentView.setText(message.getContent());
        // Only status 0 triggers the request; this class's loading, error and completion callbacks
        // do nothing.
        if(message.getStatus() == 0) {
            readMessageTask = new ReadMessageTask(readMessageTag, this);
            readMessageTask.request(message.getMessageId(), false);
        }

    }

    @Override
    public void bindListeners() {
        ClickBinder.bindSlowClick(titleBar.getLeftIv(), this);
    }

    @Override
    public void onEvent(int id, Object object) {
        if(id == R.id.public_title_left) {
            finish();
        }
    }

    @Override
    public void onSuccess(String tag, Object object) {
        // Skipped while finishing; the posted event carries no data beyond its code.
        if(isFinishing()) {
            return;
        }
        RxBus.getDefault().post(221, "");
    }

    @Override
    public void onStart(String tag) {

    }

    @Override
    public void onError(String tag, String code, String msg) {

    }

    @Override
    public void onComplete(String tag) {

    }
}
