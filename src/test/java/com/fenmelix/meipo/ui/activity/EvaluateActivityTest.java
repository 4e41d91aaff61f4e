/*
 * Checks the rating screen opened from order 106's first button on the home order list. It refuses
 * to submit with fewer than two screenshots. With two it stores them and moves the order to status
 * 6, which the list row then shows.
 */
package com.fenmelix.meipo.ui.activity;

import com.fenmelix.meipo.MainLooper;
import com.fenmelix.meipo.R;
import com.fenmelix.meipo.ui.home.HomeOrderListFragment;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;

import apiserver.Store;

import static com.fenmelix.meipo.ui.home.OrderScreens.*;
import static org.junit.Assert.assertEquals;

@RunWith(RobolectricTestRunner.class)
public class EvaluateActivityTest {

    @After
    public void close() {
        closeAll();
    }

    @Test
    public void uploadsAtLeastTwoRatingScreenshots() throws Exception {
        Store store = seed();
        HomeOrderListFragment list = orders();
        click(row(list, "106").findViewById(R.id.item_order_goods_btn1));
        EvaluateActivity rate = next(list.getActivity(), EvaluateActivity.class);
        click(rate.submitButton);
        assertEquals(rate.getString(R.string.activity_evaluate_sub_hint), ShadowToast.getTextOfLatestToast());
        pickPhotos(rate, rate.recyclerView, 1);
        click(rate.submitButton);
        assertEquals(rate.getString(R.string.activity_evaluate_sub_hint1), ShadowToast.getTextOfLatestToast());
        pickPhotos(rate, rate.recyclerView, 1);
        click(rate.submitButton);

        // Zero pictures and one picture give two different hints. Only the second pick, making
        // two, lets the submit through, and the store is read after the success toast.
        MainLooper.idleUntil(() -> rate.getString(R.string.sub_suc).equals(ShadowToast.getTextOfLatestToast()));
        assertEquals(6, store.order("106").path("status").asInt());
        assertEquals(2, store.order("106").path("_rate_pics").size());
        MainLooper.idleUntil(() -> list.getString(R.string.order_status6).equals(text(row(list, "106"), R.id.item_order_status)));
    }
}
