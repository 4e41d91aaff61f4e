/*
 * Collects photos for an order evaluation and uploads them against the order id passed in the
 * starting intent. The shared imageList holds the chosen photos with the add-photo placeholder
 * kept at its end. Tapping that placeholder opens a dialog built with code 203, takeResult then
 * starts the camera or gallery through photoHelper, and getPhotoSuc inserts the photos it receives
 * ahead of the placeholder. Submit checks for at least two photos, maps them to file fields and
 * uploads them; on success it posts an order refresh event with code 207 and finishes. RxBus
 * registration in initViews is undone in onDestroy.
 */
package com.fenmelix.meipo.ui.activity;

import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.os.Environment;
import android.support.v7.widget.GridLayoutManager;
import android.widget.TextView;

import com.fenmelix.meipo.R;
import com.fenmelix.meipo.app.YueKeApplication;
import com.fenmelix.meipo.bean.rxcode.OrderType;
import com.fenmelix.meipo.view.ClickBinder;
import com.fenmelix.meipo.view.OrientedDividerDecoration;
import com.fenmelix.meipo.request.OrderUpload;
import com.fenmelix.meipo.util.StringUtils;
import com.fenmelix.meipo.util.ToastUtils;
import com.fenmelix.meipo.util.ViewStyleUtils;
import com.fenmelix.meipo.util.SystemUtil;
import com.fenmelix.meipo.util.UiUtils;
import com.fenmelix.meipo.rxbus.EventThread;
import com.fenmelix.meipo.rxbus.RxBus;
import com.fenmelix.meipo.rxbus.RxSubscribe;
import com.fenmelix.meipo.ui.adapter.EvaluateAdapter;
import com.fenmelix.meipo.ui.base.BaseRequestActivity;
import com.fenmelix.meipo.ui.dialog.UploadPhotoDialog;
import com.fenmelix.meipo.ui.view.MyTextView;
import com.fenmelix.meipo.ui.view.PublicTitle;
import com.fenmelix.meipo.ui.view.PublicTitleText;
import com.fenmelix.meipo.ui.view.TakePhotoHelper;
import com.fenmelix.meipo.ui.widget.GloriousRecyclerView;

import java.io.File;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.devio.takephoto.model.TImage;
import org.devio.takephoto.model.TResult;

/*
  订单 评价
 */
public class EvaluateActivity extends BaseRequestActivity {

    PublicTitle titleBar;
    TextView hintView;
    PublicTitleText sampleTitle;
    GloriousRecyclerView recyclerView;
    EvaluateAdapter adapter;
    MyTextView submitButton;
    TakePhotoHelper photoHelper;
    /**
     * Order-list tab the user came from; onSuccess uses it to pick which other tabs to refresh.
     */
    int tabType;
    String orderId;
    OrderUpload uploader;
    // the last entry is the "add photo" placeholder
    List<TImage> imageList = new ArrayList<>();
    int index = 0;

    String evaluateTag = "evaluate";

    @Override
    public void initViews(Bundle savedInstanceState) {
        // Registers the @RxSubscribe methods below; without this takeResult and the photo
        // callbacks are never reached.
        RxBus.getDefault().register(this);
        titleBar = findViewById(R.id.activity_evaluate_title);
        hintView = findViewById(R.id.activity_evaluate_hint);
        sampleTitle = findViewById(R.id.activity_evaluate_sample);
        recyclerView = findViewById(R.id.activity_evaluate_recyclerview);
        submitButton = findViewById(R.id.activity_evaluate_btn);
        photoHelper = new TakePhotoHelper(this);
        photoHelper.onCreate(savedInstanceState);
        // Matches the code of the getPhotoSuc and getPhotoFaile subscribers.
        photoHelper.setRequestCode(202);
    }

    @Override
    public void setupViews() {
        Intent intent = getIntent();
        orderId = intent.getStringExtra("orderId");
        // Defaults to 0 when the extra is absent, which onSuccess treats like the first tab.
        tabType = intent.getIntExtra("tabType", 0);

        titleBar.setBackgroundWhite();
        titleBar.setTitleTv(getString(R.string.activity_evaluate_title));

        ViewStyleUtils.applyStyle(hintView, R.dimen.margin_1, R.color.color_fbc880,R.dimen.margin_4,R.color
                .color_fcf0dd);
        sampleTitle.setBackgroundColor(UiUtils.getColor(R.color.color_ffffff));
        sampleTitle.setLeftTextStyle(R.dimen.text_size_15,R.color.color_000000);
        sampleTitle.setLeftTvText(getString(R.string.activity_evaluate_sample));
        sampleTitle.setRightDrawables(R.mipmap.mine_list_more, 0);

        recyclerView.setBackgroundColor(UiUtils.getColor(R.color.color_ffffff));
        int margin = SystemUtil.getDimenPixelOffset(R.dimen.margin_15);
        recyclerView.setPadding(margin, 0, margin, 0);

        GridLayoutManager layoutManager = new GridLayoutManager(this, 4);
        recyclerView.setLayoutManager(layoutManager);
        OrientedDividerDecoration decoration = new OrientedDividerDecoration(this, OrientedDividerDecoration.MODE_GRID, SystemUtil.getDimenPixelOffset(R.dimen.margin_7),UiUtils.getColor(R.color
        .color_ffffff));
        recyclerView.addItemDecoration(decoration);
        // Four columns share the screen width minus the grid's side padding of margin_15 and three
        // gaps of margin_7; for example, 1080 px with 45 px padding and a 21 px gap gives
        // (1080 - 90 - 63) / 4 = 231 px per image.
        int imgWidth = (SystemUtil.getScreenWidth() - 2 * margin - 3 * SystemUtil.getDimenPixelOffset(R.dimen.margin_7)) / 4;
        adapter = new EvaluateAdapter(this,imgWidth, this);
        recyclerView.setAdapter(adapter);
        // Seeds the list with the placeholder entry, so a list of size 1 means no photos are
        // chosen yet.
        imageList.add( TImage.of("", TImage.FromType.OTHER));
        adapter.setImages(imageList);

        ViewStyleUtils.applyStyle(submitButton, 0, 0, R.dimen.margin_5, R.color.color_ec333b);
        submitButton.setText(R.string.withdrawal_sub);

    }

    @Override
    public void bindListeners() {
        ClickBinder.bindSlowClick(titleBar.getLeftIv(), this);
        ClickBinder.bindSlowClick(sampleTitle,this);
        ClickBinder.bindSlowClick(submitButton,this);
    }

    @Override
    public void onEvent(int eventCode, Object obj) {
        if(eventCode == R.id.public_title_left){
            finish();
        }
        else if(eventCode == R.id.activity_evaluate_sample){
            Intent intent = new Intent(this, WebViewActivity.class);
            intent.putExtra("title", getString(R.string.activity_evaluate_sample_title));
            intent.putExtra("url", YueKeApplication.getSystemConfig().getEvaluateUrl());
            startActivity(intent);
        }
        else if(eventCode == R.id.activity_evaluate_btn){
            // The list holds only the placeholder here, so no photo has been chosen.
            if(imageList == null || imageList.isEmpty() || imageList.size() == 1){
                showToast(R.string.activity_evaluate_sub_hint);
                return;
            }
            // Exactly one real photo plus the placeholder; at least two photos are needed, so a
            // size of 3 or more passes.
            if(imageList.size() <= 2){
                showToast(R.string.activity_evaluate_sub_hint1);
                return;
            }
            // Disabled so a second tap cannot start another upload; onError re-enables it, and on
            // success the activity finishes instead.
            submitButton.setEnabled(false);
            if(uploader == null){
                uploader = new OrderUpload(evaluateTag, this);
            }
            Map<String, File> map = new HashMap<>();
            // skip the trailing placeholder entry
            for(int i = 0, size = imageList.size() - 1; i < size; i++){
                TImage tImage = imageList.get(i);
                // Field names run "file", "file1", "file2", so with two photos the map gets the
                // keys "file" and "file1".
                String key = (i == 0)? "file" : "file" + Integer.toString(i);
                String path = tImage.getOriginalPath();
                // Falls back to the compressed path when the image has no original path.
                if(StringUtils.isEmpty(path)){
                    path = tImage.getCompressPath();
                }
                map.put(key, new File(path));
            }
            uploader.upload(orderId, map, true);
        }
        else if(eventCode == R.id.item_evaluate_iv){
            int position = (int)obj;
            // Only a tap on the placeholder opens the picker dialog; taps on chosen photos do
            // nothing here.
            if(position == imageList.size() - 1){
                // The 203 given to the dialog matches the code that takeResult subscribes to.
                UploadPhotoDialog dialog = new UploadPhotoDialog(this, 203, false, true);
                dialog.show();
            }
        }
        else if(eventCode == R.id.item_evaluate_cancel_iv){
            int position = (int)obj;
            // obj carries the tapped item's adapter position, used directly as an index into
            // imageList.
            imageList.remove(position);
            recyclerView.notifyDataChanged();
        }
    }

    @Override
    public void onStart(String action) {
        showLoading(R.string.loading_hint,true);
    }

    @Override
    public void onComplete(String action) {
        dismissLoading();
    }

    @Override
    public void onError(String action, String errorCode, String error) {
        // The upload can finish after the user has left, so the view is updated only while the
        // activity is still alive.
        if(!isFinishing()){
            // Re-enables submit so the user can retry after a failed upload.
            submitButton.setEnabled(true);
            showToast(error);
        }
    }

    @Override
    public void onSuccess(String action, Object response) {
        if(!isFinishing()){
            showToast(R.string.sub_suc);
            OrderType orderType = new OrderType();
            orderType.setCurOrderType(tabType);
            // Refreshes the two tabs other than the current one; for example, tabType 4 refreshes
            // tabs 0 and 10. Any other tabType posts the event without a refresh list.
            if (tabType == 0){
                orderType.setRefreshOrderType(new int[]{4, 10});
            }else if (tabType == 4){
                orderType.setRefreshOrderType(new int[]{0, 10});
            }else if (tabType == 10){
                orderType.setRefreshOrderType(new int[]{0, 4});
            }
            orderType.setCurOrderStatus(6);
            // Posted with code 207 before finish so that subscribers can reload their order lists.
            RxBus.getDefault().post(207, orderType);

            finish();
        }
    }

    @RxSubscribe(code = 203, observeOnThread = EventThread.MAIN)
    public void takeResult(int type) {
        // Each capture gets a new file named by the current time in milliseconds under external
        // storage /temp, so earlier captures are not overwritten.
        File file = new File(Environment.getExternalStorageDirectory(), "/temp/" + System.currentTimeMillis() + ".png");
        // The directory is created first so the camera has somewhere to write the image.
        if (!file.getParentFile().exists()) file.getParentFile().mkdirs();
        Uri imageUri = Uri.fromFile(file);
        photoHelper.enableCompress(300);
        photoHelper.configureOptions();
        // Type 0 takes a picture into imageUri, type 1 picks from the gallery with 2 passed to
        // pickMultiple, and any other type starts nothing.
        if (type == 0) {
            photoHelper.pickFromCamera(imageUri);
        } else if (type == 1) {
            photoHelper.pickMultiple(2);
        }
    }

    @RxSubscribe(code = 202, observeOnThread = EventThread.MAIN)
    public void getPhotoSuc(TResult result){
        for(int i = 0; i < result.getImages().size();i++){
            // Each photo goes in at size - 1, just ahead of the placeholder, which keeps the
            // placeholder last and keeps the photos in order; for example, [A, +] with B and C
            // added becomes [A, B, +] and then [A, B, C, +].
            imageList.add(imageList.size() - 1,result.getImages().get(i));
        }
        adapter.setImages(imageList);
        recyclerView.notifyDataChanged();
    }

    @RxSubscribe(code = 202, observeOnThread = EventThread.MAIN)
    public void getPhotoFaile(String msg){
        // Shows the failure message from the photo helper without changing imageList.
        ToastUtils.show(msg);
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        // photoHelper receives the result before super so it can finish a camera or gallery
        // request it started.
        photoHelper.onActivityResult(requestCode, resultCode, data);
        super.onActivityResult(requestCode, resultCode, data);
    }

    @Override
    public void onSaveInstanceState(Bundle outState) {
        // Lets photoHelper keep its pending request across the activity being recreated.
        photoHelper.onSaveInstanceState(outState);
        super.onSaveInstanceState(outState);
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        // Forwarded so photoHelper can continue a capture once a runtime permission is granted.
        photoHelper.onRequestPermissionsResult(requestCode, permissions,grantResults);
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
    }

    @Override
    protected void onDestroy() {
        // Pairs with the registration in initViews so the bus stops delivering events to this
        // finished activity.
        RxBus.getDefault().unregister(this);
        super.onDestroy();
    }

    @Override
    protected int getLayoutId() {
        return R.layout.activity_evaluate;
    }
}
