/*
 * Exercises the goods detail screen against the in-process ApiServer. It covers reaching the
 * screen from the home list, the loaded fields, and the apply flow that locates the user, picks a
 * buyer account and creates an order. It also covers a logged-out user, a server refusal, a
 * missing goods entry and the image viewer's page order. Screens supplies setup, teardown, login,
 * start and click. open waits for the detail to load, locate answers the location request by hand,
 * and later tests build on both.
 */
package com.fenmelix.meipo.ui.activity;

import android.Manifest;
import android.app.Application;
import android.app.Dialog;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.drawable.BitmapDrawable;
import android.os.Process;
import android.provider.Settings;
import android.support.v4.view.ViewPager;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.ImageView;

import com.amap.api.location.AMapLocation;
import com.fenmelix.meipo.MainLooper;
import com.fenmelix.meipo.R;
import com.fenmelix.meipo.app.YueKeApplication;
import com.fenmelix.meipo.rxbus.RxBus;
import com.fenmelix.meipo.ui.home.HomeFragment;
import com.fenmelix.meipo.util.ImageLoader;
import com.fasterxml.jackson.databind.node.ObjectNode;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowProcess;
import org.robolectric.shadows.ShadowToast;

import apiserver.ApiServer;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotSame;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static com.fenmelix.meipo.ui.activity.Screens.click;
import static com.fenmelix.meipo.ui.activity.Screens.login;
import static com.fenmelix.meipo.ui.activity.Screens.row;
import static com.fenmelix.meipo.ui.activity.Screens.start;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
public class GoodsDetailActivityTest {
    @Before
    public void setUp() {
        Screens.setUp();
    }

    @After
    public void tearDown() {
        Screens.tearDown();
    }

    static GoodsDetailActivity open(String goodsId) throws Exception {
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), GoodsDetailActivity.class).putExtra("goodsId", goodsId);
        GoodsDetailActivity activity = start(GoodsDetailActivity.class, intent);
        // Tests call this before reading fields or pressing apply; it returns once goodsDetail is
        // set and taoBaoBinding is false.
        MainLooper.idleUntil(() -> activity.goodsDetail != null && !activity.taoBaoBinding);
        return activity;
    }

    @Test
    public void goodsRowOnHomeOpensItsDetail() throws Exception {
        login();
        // The home tab on its own: MainActivity's pager starts it inside a fragment transaction, where
        // the RxPermissions stand-in cannot commit its own fragment yet.
        AppCompatActivity host = start(AppCompatActivity.class, null);
        HomeFragment home = new HomeFragment();
        home.setUserVisibleHint(false);
        host.getSupportFragmentManager().beginTransaction().add(android.R.id.content, home).commitNow();
        home.setUserVisibleHint(true);
        RecyclerView list = home.getView().findViewById(R.id.public_recyclerview_rv);
        // The wait for more than two items makes sure position 1 is bound before it is clicked;
        // that row carries goods g2.
        MainLooper.idleUntil(() -> list.getAdapter() != null && list.getAdapter().getItemCount() > 2);
        click(row(list, R.id.item_goods_ll1, 1));

        // The click only queues an intent on the host, so the test reads that intent instead of
        // starting the detail screen.
        Intent next = shadowOf(host).getNextStartedActivity();
        assertEquals(GoodsDetailActivity.class.getName(), next.getComponent().getClassName());
        assertEquals("g2", next.getStringExtra("goodsId"));
    }

    /** The first press on apply asks for the location; the location SDK answers on bus code 223. */
    static void locate(GoodsDetailActivity activity) throws Exception {
        Application app = RuntimeEnvironment.getApplication();
        // Location mode and the coarse permission are set before the first press, which asks for
        // the location.
        Settings.Secure.putInt(app.getContentResolver(), Settings.Secure.LOCATION_MODE, Settings.Secure.LOCATION_MODE_HIGH_ACCURACY);
        shadowOf(app).grantPermissions(Manifest.permission.ACCESS_COARSE_LOCATION);
        click(activity.applyText);
        AMapLocation fix = new AMapLocation("lbs");
        // A fix with error code 0, a city and coordinates is posted the way the SDK would post it.
        // The wait ends once the screen has stored the city.
        fix.setErrorCode(0);
        fix.setCity("杭州市");
        fix.setLatitude(30.27);
        fix.setLongitude(120.15);
        RxBus.getDefault().post(223, fix);
        MainLooper.idleUntil(() -> "杭州市".equals(activity.city));
    }

    @Test
    public void detailShowsTheGoodsAndApplyCreatesAnOrder() throws Exception {
        login();
        GoodsDetailActivity activity = open("g1");

        assertEquals("夏季新款碎花连衣裙", activity.titleText.getText().toString());
        assertEquals("¥99.00", activity.priceText.getText().toString());
        // 86,000,000 ms is just under 24 hours (86,400,000), so the countdown must have nearly a
        // full day left.
        assertTrue(activity.countdownView.getRemainTime() > 86_000_000L);
        assertEquals(4, activity.taoBaoList.size());

        locate(activity);
        // Several accounts: the picker shows them; the first is taken.
        click(activity.applyText);
        Dialog picker = ShadowDialog.getLatestDialog();
        click(row(picker.findViewById(R.id.public_recyclerview_rv), R.id.item_sel_taobao_fl, 0));
        MainLooper.idleUntil(() -> activity.isFinishing());

        // The new order is checked twice. First the store is checked for goods, buyer and city.
        // Then OrderDetailActivity is started with the same intent and must load the title and
        // status 1.
        Intent next = shadowOf(activity).getNextStartedActivity();
        assertEquals(OrderDetailActivity.class.getName(), next.getComponent().getClassName());
        assertEquals(1, next.getIntExtra("tabType", 0));
        ObjectNode order = ApiServer.start().store.order(next.getStringExtra("orderId"));
        assertEquals("g1", order.path("goods_id").asText());
        assertEquals("tb_buyer01", order.path("buyer").asText());
        assertEquals("杭州市", order.path("_city").asText());
        // The order detail loads the new order.
        OrderDetailActivity detail = start(OrderDetailActivity.class, next);
        MainLooper.idleUntil(() -> detail.order != null);
        assertEquals("夏季新款碎花连衣裙", detail.order.getTitle());
        assertEquals(1, detail.order.getStatus());
    }

    @Test
    public void applyAsksAnUnknownUserToLogIn() throws Exception {
        GoodsDetailActivity activity = open("g1");
        while (shadowOf(activity).getNextStartedActivity() != null) ;

        click(activity.applyText);

        Intent next = shadowOf(activity).getNextStartedActivity();
        assertEquals(LoginActivity.class.getName(), next.getComponent().getClassName());
        assertTrue(next.getBooleanExtra("isClose", false));
    }

    @Test
    public void applyWithItsOnlyAccountShowsWhatTheServerRefuses() throws Exception {
        login();
        // With every buyer but tb_buyer01 removed, apply shows no picker. For g5 the server
        // refuses, so the screen shows the message, stays open and keeps apply enabled.
        ApiServer.start().store.buyers.removeIf(b -> !"tb_buyer01".equals(b.path("buyer").asText()));
        GoodsDetailActivity activity = open("g5");
        locate(activity);

        click(activity.applyText);
        MainLooper.idleUntil(() -> "申领已结束".equals(ShadowToast.getTextOfLatestToast()));
        assertFalse(activity.isFinishing());
        assertTrue(activity.applyText.isEnabled());
    }

    @Test
    public void tabsAndTheDetailImageWithoutADetailDoNotCrash() throws Exception {
        login();
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), GoodsDetailActivity.class).putExtra("goodsId", "g9");
        GoodsDetailActivity activity = start(GoodsDetailActivity.class, intent);
        // g9 is not in the store, so goodsDetail is never set; the clicks below run without it and
        // must leave the process alive.
        MainLooper.idleUntil(() -> "商品不存在".equals(ShadowToast.getTextOfLatestToast()));

        click(activity.tab2);
        click(activity.tab1);
        click(activity.detailImage);
        assertFalse(ShadowProcess.wasKilled(Process.myPid()));
        assertEquals(View.VISIBLE, activity.detailImage.getVisibility());
    }

    @Test
    public void imageViewerKeepsTheGoodsImagesInTheirOrder() throws Exception {
        ObjectNode goods = ApiServer.start().store.goods.get(0);
        String first = goods.path("goods_img").asText();
        // The goods gets two image URLs joined by '|', the second built by swapping the goods id
        // in the first one's path.
        String second = first.replace("goods-g1", "goods-g2");
        goods.put("goods_img", first + "|" + second);
        GoodsDetailActivity activity = open("g1");
        // The second image is already loaded, so it is ready before the first.
        Bitmap[] loaded = new Bitmap[1];
        // Loading the second image through ImageLoader before opening the viewer makes it ready
        // first. The test then checks that this faster image still does not take page 0.
        ImageLoader.getInstance().loadBitmap(second, bitmap -> loaded[0] = (Bitmap) bitmap);
        MainLooper.idleUntil(() -> loaded[0] != null);

        click(activity.detailImage);
        TouchImageViewActivity viewer = start(TouchImageViewActivity.class, shadowOf(activity).getNextStartedActivity());
        ViewPager pager = viewer.findViewById(R.id.activity_touch_imageview_pager);
        MainLooper.idleUntil(() -> pager.getAdapter() != null);
        assertEquals(2, pager.getAdapter().getCount());
        pager.measure(View.MeasureSpec.makeMeasureSpec(1080, View.MeasureSpec.EXACTLY),
                View.MeasureSpec.makeMeasureSpec(1920, View.MeasureSpec.EXACTLY));
        pager.layout(0, 0, 1080, 1920);
        // Page 0 lies at the left edge, page 1 one width to its right.
        assertEquals(2, pager.getChildCount());
        for (int i = 0; i < pager.getChildCount(); i++) {
            ImageView page = (ImageView) pager.getChildAt(i);
            Bitmap shown = ((BitmapDrawable) page.getDrawable()).getBitmap();
            // After a 1080x1920 layout, the page at left 0 is page 0 and must not show the
            // preloaded bitmap; the other page must show that same instance.
            if (page.getLeft() == 0) assertNotSame(loaded[0], shown);
            else assertSame(loaded[0], shown);
        }
    }
}
