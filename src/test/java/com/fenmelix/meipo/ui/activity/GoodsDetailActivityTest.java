package com.fenmelix.meipo.ui.activity;

import android.Manifest;
import android.app.Application;
import android.app.Dialog;
import android.content.Intent;
import android.provider.Settings;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.widget.RecyclerView;
import android.view.View;

import com.amap.api.location.AMapLocation;
import com.fenmelix.meipo.MainLooper;
import com.fenmelix.meipo.R;
import com.fenmelix.meipo.app.YueKeApplication;
import com.fenmelix.meipo.bean.UserInfo;
import com.fenmelix.meipo.rxbus.RxBus;
import com.fenmelix.meipo.ui.home.HomeFragment;
import com.fenmelix.meipo.util.PrefsStore;
import com.fenmelix.meipo.util.ToastUtils;
import com.fasterxml.jackson.databind.node.ObjectNode;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.util.concurrent.TimeUnit;

import apiserver.ApiServer;
import io.reactivex.plugins.RxJavaPlugins;
import io.reactivex.schedulers.TestScheduler;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
public class GoodsDetailActivityTest {
    /** The clock of ClickBinder's throttles, so that a button can be pressed again at once. */
    final TestScheduler clock = new TestScheduler();

    @Before
    public void setUp() {
        ApiServer.start().reset();
        RxJavaPlugins.setComputationSchedulerHandler(s -> clock);
    }

    @After
    public void tearDown() {
        RxJavaPlugins.reset();
        YueKeApplication.setUserInfo(null);
    }

    static void login() {
        PrefsStore.put("token", "token-13800000000");
        UserInfo user = new UserInfo();
        user.setUserId("1");
        YueKeApplication.setUserInfo(user);
    }

    /** The n-th row (from 0) of a list whose root has the given id, once the list is laid out. */
    static View row(RecyclerView list, int id, int n) {
        list.measure(View.MeasureSpec.makeMeasureSpec(1080, View.MeasureSpec.EXACTLY),
                View.MeasureSpec.makeMeasureSpec(5000, View.MeasureSpec.AT_MOST));
        list.layout(0, 0, 1080, 5000);
        for (int i = 0; i < list.getChildCount(); i++) {
            View child = list.getChildAt(i);
            if (child.getId() == id && n-- == 0) return child;
        }
        throw new AssertionError("no row " + id);
    }

    void click(View view) {
        assertTrue(view.performClick());
        clock.advanceTimeBy(2, TimeUnit.SECONDS);
    }

    static GoodsDetailActivity open(String goodsId) throws Exception {
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), GoodsDetailActivity.class).putExtra("goodsId", goodsId);
        GoodsDetailActivity activity = Robolectric.buildActivity(GoodsDetailActivity.class, intent).setup().get();
        MainLooper.idleUntil(() -> activity.goodsDetail != null && !activity.taoBaoBinding);
        return activity;
    }

    @Test
    public void goodsRowOnHomeOpensItsDetail() throws Exception {
        login();
        // The home tab on its own: MainActivity's pager starts it inside a fragment transaction, where
        // the RxPermissions stand-in cannot commit its own fragment yet.
        AppCompatActivity host = Robolectric.buildActivity(AppCompatActivity.class).setup().get();
        HomeFragment home = new HomeFragment();
        home.setUserVisibleHint(false);
        host.getSupportFragmentManager().beginTransaction().add(android.R.id.content, home).commitNow();
        home.setUserVisibleHint(true);
        RecyclerView list = home.getView().findViewById(R.id.public_recyclerview_rv);
        MainLooper.idleUntil(() -> list.getAdapter() != null && list.getAdapter().getItemCount() > 2);
        click(row(list, R.id.item_goods_ll1, 1));

        Intent next = shadowOf(host).getNextStartedActivity();
        assertEquals(GoodsDetailActivity.class.getName(), next.getComponent().getClassName());
        assertEquals("g2", next.getStringExtra("goodsId"));
    }

    @Test
    public void detailShowsTheGoodsAndApplyCreatesAnOrder() throws Exception {
        login();
        Application app = RuntimeEnvironment.getApplication();
        Settings.Secure.putInt(app.getContentResolver(), Settings.Secure.LOCATION_MODE, Settings.Secure.LOCATION_MODE_HIGH_ACCURACY);
        shadowOf(app).grantPermissions(Manifest.permission.ACCESS_COARSE_LOCATION);
        GoodsDetailActivity activity = open("g1");

        assertEquals("夏季新款碎花连衣裙", activity.titleText.getText().toString());
        assertEquals("¥99.00", activity.priceText.getText().toString());
        assertTrue(activity.countdownView.getRemainTime() > 86_000_000L);
        assertEquals(4, activity.taoBaoList.size());

        // The first press asks for the location; the location SDK answers on bus code 223.
        click(activity.applyText);
        AMapLocation fix = new AMapLocation("lbs");
        fix.setErrorCode(0);
        fix.setCity("杭州市");
        fix.setLatitude(30.27);
        fix.setLongitude(120.15);
        RxBus.getDefault().post(223, fix);
        MainLooper.idleUntil(() -> "杭州市".equals(activity.city));

        // Several accounts: the picker shows them; the first is taken.
        click(activity.applyText);
        Dialog picker = ShadowDialog.getLatestDialog();
        click(row(picker.findViewById(R.id.public_recyclerview_rv), R.id.item_sel_taobao_fl, 0));
        MainLooper.idleUntil(() -> activity.isFinishing());

        Intent next = shadowOf(activity).getNextStartedActivity();
        assertEquals(OrderDetailActivity.class.getName(), next.getComponent().getClassName());
        assertEquals(1, next.getIntExtra("tabType", 0));
        ObjectNode order = ApiServer.start().store.order(next.getStringExtra("orderId"));
        assertEquals("g1", order.path("goods_id").asText());
        assertEquals("tb_buyer01", order.path("buyer").asText());
        assertEquals("杭州市", order.path("_city").asText());
        // The order detail loads the new order.
        OrderDetailActivity detail = Robolectric.buildActivity(OrderDetailActivity.class, next).setup().get();
        MainLooper.idleUntil(() -> detail.order != null);
        assertEquals("夏季新款碎花连衣裙", detail.order.getTitle());
        assertEquals(1, detail.order.getStatus());
    }
}
