/*
 * Drives the order upload screen under Robolectric against a seeded fake API store, and checks
 * both what the screen shows and what the store records. Two tests reach the screen from the order
 * detail screen's first button. They finish the flow and then wait for that detail screen to show
 * the new status or button. The third test opens the screen directly by intent and submits again
 * and again, walking its input checks in order.
 */
package com.fenmelix.meipo.ui.activity;

import android.content.ClipData;
import android.content.ClipboardManager;
import android.content.Context;
import android.content.Intent;
import android.os.Looper;
import android.support.v7.widget.RecyclerView;

import com.fenmelix.meipo.MainLooper;
import com.fenmelix.meipo.R;
import com.fenmelix.meipo.bean.Address;
import com.fenmelix.meipo.rxbus.RxBus;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

import apiserver.Store;

import static com.fenmelix.meipo.ui.activity.OrderDetailActivityTest.detail;
import static com.fenmelix.meipo.ui.home.OrderScreens.*;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
public class CompleteOperationActivityTest {

    @After
    public void close() {
        closeAll();
    }

    @Test
    public void uploadsTheBuyScreenshotsWithAddressAndOrderNumber() throws Exception {
        Store store = seed();
        // The flags are written into stored order 102 before the detail screen opens, so the
        // screen loads the order with them already set.
        store.order("102").put("check_shop_name", 1).put("goods_detail_flag", 1).put("item_title_flag1", 2);
        OrderDetailActivity detail = detail("102");
        click(detail.btn1Tv);
        CompleteOperationActivity upload = next(detail, CompleteOperationActivity.class);

        click(upload.addressTv);
        MyAddressActivity addresses = next(upload, MyAddressActivity.class);
        RecyclerView rows = addresses.findViewById(R.id.public_recyclerview_rv);
        // The address list fills asynchronously, so the test waits for exactly one row before
        // clicking position 0.
        MainLooper.idleUntil(() -> rows.getAdapter().getItemCount() == 1);
        click(item(rows, 0));
        // Choosing the row closes the picker and hands the address back, where the upload screen's
        // address field shows it.
        assertTrue(addresses.isFinishing());
        assertEquals("广东省深圳市南山区科技园路1号", upload.addressTv.getRightTv().getText().toString());
        ClipboardManager clipboard = (ClipboardManager) upload.getSystemService(Context.CLIPBOARD_SERVICE);
        clipboard.setPrimaryClip(ClipData.newPlainText("order", "2024061299887766"));
        // The paste button reads the clipboard, so the clip has to be set before this click.
        click(upload.pasteTv);
        pickPhotos(upload, upload.photoRv, 3);
        click(upload.submitBtn);

        // Submitting is asynchronous, so the store is read only after the success toast. By then
        // it holds status 2, the three pictures, the chosen address id and the pasted number.
        MainLooper.idleUntil(() -> upload.getString(R.string.complete_suc).equals(ShadowToast.getTextOfLatestToast()));
        assertEquals(2, store.order("102").path("status").asInt());
        assertEquals(3, store.order("102").path("_buy_pics").size());
        assertEquals("301", store.order("102").path("_address_id").asText());
        assertEquals("2024061299887766", store.order("102").path("platform_order_id").asText());
        MainLooper.idleUntil(() -> detail.getString(R.string.order_status2).equals(text(detail, R.id.activity_order_detail_status)));
    }

    @Test
    public void marksSearchKeywords() throws Exception {
        Store store = seed();
        OrderDetailActivity detail = detail("103");
        // Order 103 shows a different first button, and the upload screen it opens uses the
        // keyword-marking title.
        assertEquals(detail.getString(R.string.order_btn14), text(detail, R.id.activity_order_detail_btn1));
        click(detail.btn1Tv);
        CompleteOperationActivity upload = next(detail, CompleteOperationActivity.class);
        assertEquals(upload.getString(R.string.complete_operation_title1), upload.titleBar.getTitleTv().getText().toString());
        pickPhotos(upload, upload.photoRv, 2);
        click(upload.submitBtn);

        MainLooper.idleUntil(() -> upload.getString(R.string.complete_suc1).equals(ShadowToast.getTextOfLatestToast()));
        // After the toast, the keyword flag is 3 and both pictures are stored. The detail screen
        // then changes its first button and adds tags.
        assertEquals(3, store.order("103").path("mark_keywords_flag").asInt());
        assertEquals(2, store.order("103").path("_keyword_pics").size());
        MainLooper.idleUntil(() -> detail.getString(R.string.order_btn1).equals(text(detail, R.id.activity_order_detail_btn1)));
        assertTrue(detail.tagContainer.getChildCount() > 0);
    }

    @Test
    public void asksForTheAddressOrderNumberAndEnoughPhotosPerOrderType() throws Exception {
        // Each submit below is meant to fail at the next unmet requirement, so the steps must stay
        // in this order: address, then order number, then photos.
        seed();
        CompleteOperationActivity placed = open(1);
        click(placed.submitBtn);
        assertEquals(placed.getString(R.string.order_detail_address_hint), ShadowToast.getTextOfLatestToast());
        Address address = new Address();
        address.setAddressId("301");
        // Posting an Address on bus code 232 stands in for the picker; afterwards the screen moves
        // on to asking for the order number.
        RxBus.getDefault().post(232, address);
        shadowOf(Looper.getMainLooper()).idle();
        click(placed.submitBtn);
        assertEquals(placed.getString(R.string.taobao_order_hint), ShadowToast.getTextOfLatestToast());
        ((ClipboardManager) placed.getSystemService(Context.CLIPBOARD_SERVICE)).setPrimaryClip(ClipData.newPlainText("order", "2024061299887766"));
        click(placed.pasteTv);
        click(placed.submitBtn);
        assertEquals(placed.getString(R.string.complete_operation_hint), ShadowToast.getTextOfLatestToast());
        // Two photos are still too few for order type 1, which answers with goods_detail_hint1.
        pickPhotos(placed, placed.photoRv, 2);
        click(placed.submitBtn);
        assertEquals(placed.getString(R.string.goods_detail_hint1), ShadowToast.getTextOfLatestToast());

        // Types 2 and 3 are each opened fresh with one photo, and both answer with
        // goods_detail_hint.
        for (int type : new int[]{2, 3}) {
            CompleteOperationActivity browsed = open(type);
            pickPhotos(browsed, browsed.photoRv, 1);
            click(browsed.submitBtn);
            assertEquals(browsed.getString(R.string.goods_detail_hint), ShadowToast.getTextOfLatestToast());
        }
    }

    /**
     * Opens the upload screen for order 102 at status 2 without the detail screen, so only the
     * order type varies between calls.
     */
    private static CompleteOperationActivity open(int orderType) {
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), CompleteOperationActivity.class)
                .putExtra("orderId", "102").putExtra("orderType", orderType).putExtra("curStatus", 2);
        return start(CompleteOperationActivity.class, intent);
    }
}
