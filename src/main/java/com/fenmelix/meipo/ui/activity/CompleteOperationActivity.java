/*
 * Collects photos, and for one order type an address and a platform order number, then uploads
 * them to complete an order step. The photo grid's list always ends with one empty placeholder
 * image. Tapping it opens a source dialog (code 203), takeResult starts the camera or gallery, and
 * getPhotoSuc (code 202) inserts the results in front of the placeholder. On submit, the counts
 * and fields are checked per orderType, every image except the placeholder becomes a file part,
 * and one of two presenters sends the form. A success posts code 206 with the order tabs to
 * refresh and closes the screen.
 */
package com.fenmelix.meipo.ui.activity;

import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.os.Environment;
import android.support.v7.widget.GridLayoutManager;
import android.view.View;
import android.widget.TextView;

import com.fenmelix.meipo.R;
import com.fenmelix.meipo.bean.Address;
import com.fenmelix.meipo.bean.rxcode.OrderType;
import com.fenmelix.meipo.view.OrientedDividerDecoration;
import com.fenmelix.meipo.view.ClickBinder;
import com.fenmelix.meipo.request.FormUpload;
import com.fenmelix.meipo.request.FormSubmit;
import com.fenmelix.meipo.util.StringUtils;
import com.fenmelix.meipo.util.ToastUtils;
import com.fenmelix.meipo.util.ViewStyleUtils;
import com.fenmelix.meipo.util.SystemUtil;
import com.fenmelix.meipo.util.UiUtils;
import com.fenmelix.meipo.util.DebugLog;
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

/**
 * 完成上号继精   完成晒图
 */

public class CompleteOperationActivity extends BaseRequestActivity {

    PublicTitle titleBar;
    TextView hintTv;
    PublicTitleText addressTv;
    PublicTitleText orderNoTv;
    TextView pasteTv;
    GloriousRecyclerView photoRv;
    EvaluateAdapter photoAdapter;
    TakePhotoHelper photoPicker;
    /**
     * Holds the chosen images plus the placeholder that stays last, so it is never empty and the
     * number of real photos is size() - 1.
     */
    List<TImage> images = new ArrayList<>();
    int uploadIndex = 0;
    MyTextView submitBtn;


    String orderId;
    int tabType;
    int orderType;
    String addressId;
    String platformOrderId;

    FormSubmit submitPresenter;
    FormUpload thirdPartySubmitPresenter;
    String submitTag = "completeOperatio";
    /**
     * Status passed back in the 206 event; it defaults to 2 when the intent has no "curStatus"
     * extra.
     */
    int curStatus;

    @Override
    protected int getLayoutId() {
        return R.layout.activity_complete_operation;
    }

    @Override
    public void initViews(Bundle savedInstanceState) {
        titleBar = findViewById(R.id.public_title_fl);
        hintTv = findViewById(R.id.activity_add_taobao_hint);
        addressTv = findViewById(R.id.activity_complete_operation_address);
        orderNoTv = findViewById(R.id.activity_complete_operation_order_no);
        pasteTv = findViewById(R.id.activity_complete_operation_paste);
        photoRv = findViewById(R.id.public_recyclerview_rv);
        submitBtn = findViewById(R.id.public_btn_tv);
        // Helper for taking or picking photos; it gets the saved-state bundle here and the
        // activity's result, permission and save callbacks further down.
        photoPicker = new TakePhotoHelper(this);
        photoPicker.onCreate(savedInstanceState);
        // 202 is also the RxBus code that getPhotoSuc and getPhotoFaile subscribe to.
        photoPicker.setRequestCode(202);
    }

    @Override
    public void setupViews() {
        RxBus.getDefault().register(this);
        Intent intent = getIntent();
        orderId = intent.getStringExtra("orderId");
        tabType = intent.getIntExtra("tabType", 0);
        orderType = intent.getIntExtra("orderType", 0);
        // Missing extras fall back to 0 for tabType and orderType, and 0 takes the else branch
        // below, which shows the address and order fields.
        curStatus = intent.getIntExtra("curStatus", 2);
        titleBar.setTitleTv(getString(R.string.complete_operation_title));

        ViewStyleUtils.applyStyle(hintTv, R.dimen.margin_1, R.color.color_fbc880, R.dimen.margin_4, R.color.color_fcf0dd);
        if (orderType == 2) {
            hintTv.setText(R.string.goods_detail_attention2);
            addressTv.setVisibility(View.GONE);
            orderNoTv.setVisibility(View.GONE);
            pasteTv.setVisibility(View.GONE);
        } else if (orderType == 3) {
            // For type 3 this replaces the title set just above.
            titleBar.setTitleTv(getString(R.string.complete_operation_title1));
            hintTv.setText(R.string.goods_detail_attention4);
            addressTv.setVisibility(View.GONE);
            orderNoTv.setVisibility(View.GONE);
            pasteTv.setVisibility(View.GONE);
        } else {
            addressTv.setLeftTvText(getString(R.string.order_detail_address));
            addressTv.setRightTvHint(getString(R.string.order_detail_address_hint));
            orderNoTv.setLeftTvText(getString(R.string.order_detail_taobao));
            orderNoTv.setRightTvHint(getString(R.string.order_detail_taobao1));
        }

        ViewStyleUtils.applyStyle(pasteTv, R.dimen.margin_1, R.color.color_ec333c, 0, 0);


        int padding = SystemUtil.getDimenPixelOffset(R.dimen.margin_15);
        photoRv.setPadding(padding, 0, padding, 0);
        GridLayoutManager layoutManager = new GridLayoutManager(this, 4);
        photoRv.setLayoutManager(layoutManager);
        OrientedDividerDecoration itemDecoration = new OrientedDividerDecoration(this,
                OrientedDividerDecoration.MODE_GRID, SystemUtil.getDimenPixelOffset(R.dimen.margin_7), UiUtils.getColor(R.color.color_ffffff));
        photoRv.addItemDecoration(itemDecoration);
        // Tile width is the screen width minus the three gaps between four columns, divided by
        // four; with a 1080 px screen and 21 px gaps that is (1080 - 63) / 4 = 254 px after
        // integer division.
        int width = (SystemUtil.getScreenWidth() - 3 * SystemUtil.getDimenPixelOffset(R.dimen.margin_7)) / 4;
        photoAdapter = new EvaluateAdapter(this, width, this);
        photoRv.setAdapter(photoAdapter);
        // The empty-path placeholder is the "add" tile; later photos are inserted before it.
        images.add(TImage.of("", TImage.FromType.OTHER));
        photoAdapter.setImages(images);

        ViewStyleUtils.applyStyle(submitBtn, 0, 0, R.dimen.margin_5, R.color.color_ec333b);
        submitBtn.setText(R.string.withdrawal_sub);
    }

    @Override
    public void bindListeners() {
        ClickBinder.bindSlowClick(titleBar.getLeftIv(), this);
        ClickBinder.bindSlowClick(addressTv, this);
        ClickBinder.bindSlowClick(pasteTv, this);
        ClickBinder.bindSlowClick(submitBtn, this);
    }


    @Override
    public void onEvent(int eventKey, Object data) {
        if (eventKey == R.id.public_title_left) {
            finish();
        } else if (eventKey == R.id.activity_complete_operation_address) {
            Intent intent = new Intent(this, MyAddressActivity.class);
            intent.putExtra("isEdit", true);
            startActivity(intent);
        } else if (eventKey == R.id.activity_complete_operation_paste) {
            // The clipboard text becomes the platform order number that submit checks and sends
            // for orderType 1.
            platformOrderId = StringUtils.getClipboardText(this);
            orderNoTv.setRightTvText(platformOrderId);
        } else if (eventKey == R.id.item_evaluate_iv) {
            int position = (int) data;
            // Only the last tile, the placeholder, opens the source dialog, with code 203 for
            // takeResult.
            if (position == images.size() - 1) {
                new UploadPhotoDialog(this, 203, false, true).show();
            }
        } else if (eventKey == R.id.item_evaluate_cancel_iv) {
            int position = (int) data;
            images.remove(position);
            photoRv.notifyDataChanged();
        } else if (eventKey == R.id.public_btn_tv) {
            // The address and order number are required only when orderType is 1.
            if (orderType == 1 && StringUtils.isBlank(addressId)) {
                showToast(R.string.order_detail_address_hint);
                return;
            }

            if (orderType == 1 && StringUtils.isBlank(platformOrderId)) {
                showToast(R.string.taobao_order_hint);
                return;
            }
            int length = images.size();
            // A size of 1 means only the placeholder is left, so no photo has been added. Types 2
            // and 3 need size 3 (two photos), type 1 needs size 4 (three photos), and other types
            // pass with one photo.
            if (length == 1) {
                showToast(R.string.complete_operation_hint);
                return;
            } else {
                if (orderType == 2 || orderType == 3) {
                    if (length < 3) {
                        showToast(R.string.goods_detail_hint);
                        return;
                    }
                } else {
                    if (orderType == 1) {
                        if (length < 4) {
                            showToast(R.string.goods_detail_hint1);
                            return;
                        }
                    }
                }
            }
            Map<String, String> params = new HashMap<>();
            params.put("order_id", orderId);
            if (orderType == 1) {
                params.put("address_id", addressId);
                params.put("platform_order_id", platformOrderId);
            }

            // The last item is the "add photo" placeholder and is not uploaded
            Map<String, File> files = new HashMap<>();
            for (int i = 0; i < length - 1; i++) {
                TImage image = images.get(i);
                // Part names are "file", "file1", "file2" and so on; three photos give "file",
                // "file1" and "file2".
                String fileName = i == 0 ? "file" : "file" + Integer.toString(i);
                String path = image.getCompressPath();
                // The compressed file is sent when there is one; otherwise the original is sent.
                if (StringUtils.isBlank(path)) {
                    path = image.getOriginalPath();
                }
                files.put(fileName, new File(path));
            }
            // Type 3 is sent with FormUpload and all other types with FormSubmit. Both use
            // submitTag, so onSuccess does not check the tag.
            if (orderType == 3) {
                if (thirdPartySubmitPresenter == null) {
                    thirdPartySubmitPresenter = new FormUpload(submitTag, this);
                }
                thirdPartySubmitPresenter.upload(files, params, true);
            } else {
                if (submitPresenter == null) {
                    submitPresenter = new FormSubmit(submitTag, this);
                }
                submitPresenter.upload(files, params, true);
            }
        }
    }

    @Override
    public void onStart(String tag) {
        showLoading(R.string.loading_hint, true);
    }

    @Override
    public void onComplete(String tag) {
        dismissLoading();
    }

    @Override
    public void onError(String tag, String code, String errorMsg) {
        if (!isFinishing()) {
            showToast(errorMsg);
        }
    }

    @Override
    public void onSuccess(String tag, Object data) {
        if (!isFinishing()) {
            // This reads the orderType field; the local of the same name declared below shadows it
            // only after this line.
            if (orderType == 3) {
                showToast(R.string.complete_suc1);
            } else {
                showToast(R.string.complete_suc);
            }
            OrderType orderType = new OrderType();
            orderType.setCurOrderType(tabType);
            // Tab 0 also refreshes tabs 1 and 2, tab 1 also refreshes 0 and 2, and tab 3 refreshes
            // no other tab. Any other tab leaves the refresh list unset.
            if (tabType == 0) {
                orderType.setRefreshOrderType(new int[]{1, 2});
            } else if (tabType == 1) {
                orderType.setRefreshOrderType(new int[]{0, 2});
            } else if (tabType == 3) {
                orderType.setRefreshOrderType(new int[]{});
            }
            orderType.setCurOrderStatus(curStatus);
            DebugLog.log("curStatus======" + curStatus);
            RxBus.getDefault().post(206, orderType);
            finish();
        }
    }

    /**
     * The address from code 232 provides the addressId that submit requires for orderType 1. Its
     * parts are joined with no separator.
     */
    @RxSubscribe(code = 232, observeOnThread = EventThread.MAIN)
    public void getAddress(Address address) {
        addressId = address.getAddressId();
        addressTv.setRightTvText(address.getProvince() + address.getCity() + address.getArea() + address.getStreet());
    }


    /**
     * type 0 takes a camera shot saved to a new temp/<millis>.png file under external storage,
     * creating the folder first if needed; type 1 picks up to 20 images from the gallery.
     * Compression and options are set before either source starts.
     */
    @RxSubscribe(code = 203, observeOnThread = EventThread.MAIN)
    public void takeResult(int type) {
        File file = new File(Environment.getExternalStorageDirectory(),
                "/temp/" + System.currentTimeMillis() + ".png");
        if (!file.getParentFile().exists()) file.getParentFile().mkdirs();
        Uri imageUri = Uri.fromFile(file);
        photoPicker.enableCompress(300);
        photoPicker.configureOptions();
        if (type == 0) {
            photoPicker.pickFromCamera(imageUri);
        } else if (type == 1) {
            photoPicker.pickMultiple(20);
        }
    }


    /**
     * Each image goes in at size() - 1, just in front of the placeholder. Starting from
     * [placeholder], adding A then B gives [A, placeholder] and then [A, B, placeholder].
     */
    @RxSubscribe(code = 202, observeOnThread = EventThread.MAIN)
    public void getPhotoSuc(TResult result) {
        for (int i = 0; i < result.getImages().size(); i++) {
            images.add(images.size() - 1, result.getImages().get(i));
        }
        photoAdapter.setImages(images);
        photoRv.notifyDataChanged();
    }

    /**
     * Shares code 202 with getPhotoSuc but takes a String message instead of a TResult, and shows
     * it as a toast.
     */
    @RxSubscribe(code = 202, observeOnThread = EventThread.MAIN)
    public void getPhotoFaile(String msg) {
        ToastUtils.show(msg);
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        // The photo helper sees each activity result, permission result and state save before
        // super, so a camera or gallery result can reach it.
        photoPicker.onActivityResult(requestCode, resultCode, data);
        super.onActivityResult(requestCode, resultCode, data);
    }

    @Override
    public void onSaveInstanceState(Bundle outState) {
        photoPicker.onSaveInstanceState(outState);
        super.onSaveInstanceState(outState);
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        photoPicker.onRequestPermissionsResult(requestCode, permissions, grantResults);
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
    }

    @Override
    protected void onDestroy() {
        // Removes the subscriptions registered in setupViews.
        RxBus.getDefault().unregister(this);
        super.onDestroy();
    }
}
