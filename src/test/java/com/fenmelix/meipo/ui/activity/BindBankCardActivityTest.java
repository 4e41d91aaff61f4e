/*
 * Binds and deletes a bank card through BindBankCardActivity and AddBankCardActivity against the
 * local ApiServer, which is reset before each test. MoneySession handles sign-in, screen starts
 * and cleanup. openCard reaches the card screen from the main screen, pickBank opens the bank list
 * dialog and taps a row, and field returns the EditText inside a PublicTitleEdit. Results are
 * checked in three places: the server's _bank record, the views, and BankCardCache with
 * UserInfoCache. The last test submits incomplete input and expects the hint for the first missing
 * field each time.
 */
package com.fenmelix.meipo.ui.activity;

import android.os.Looper;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.EditText;

import com.fenmelix.meipo.MainLooper;
import com.fenmelix.meipo.R;
import com.fenmelix.meipo.app.YueKeApplication;
import com.fenmelix.meipo.cache.BankCardCache;
import com.fenmelix.meipo.cache.UserInfoCache;
import com.fenmelix.meipo.ui.view.PublicTitleEdit;
import com.fenmelix.meipo.ui.view.PublicTitleText;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.time.Duration;

import apiserver.ApiServer;

import static com.fenmelix.meipo.ui.activity.MoneySession.bindCardAtServer;
import static com.fenmelix.meipo.ui.activity.MoneySession.opened;
import static com.fenmelix.meipo.ui.activity.MoneySession.server;
import static com.fenmelix.meipo.ui.activity.MoneySession.signIn;
import static com.fenmelix.meipo.ui.activity.MoneySession.text;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/**
 * Binding a bank card (BindBankCardActivity, AddBankCardActivity) and deleting it.
 */
@RunWith(RobolectricTestRunner.class)
public class BindBankCardActivityTest {

    @Before
    public void reset() {
        ApiServer.start().reset();
    }

    @After
    public void close() {
        MoneySession.close();
    }

    private static BindBankCardActivity openCard() throws InterruptedException {
        MainActivity main = signIn();
        main.findViewById(R.id.fragment_admin_collection).performClick();
        return opened(main, BindBankCardActivity.class).get();
    }

    private static EditText field(AddBankCardActivity add, int id) {
        // PublicTitleEdit wraps a label and an EditText; typed input goes to the EditText.
        return ((PublicTitleEdit) add.findViewById(id)).getRightEt();
    }

    private static void pickBank(AddBankCardActivity add, int position) throws InterruptedException {
        add.findViewById(R.id.activity_add_bankcard_name).performClick();
        RecyclerView list = ShadowDialog.getLatestDialog().findViewById(R.id.public_recyclerview_rv);
        // Lets the dialog lay out its list; until rows exist, findViewHolderForAdapterPosition has
        // no holder to return.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100)); // the dialog's first frame
        list.findViewHolderForAdapterPosition(position).itemView.performClick();
    }

    @Test
    public void cardIsBoundFromTheEmptyView() throws Exception {
        BindBankCardActivity bind = openCard();
        View empty = bind.findViewById(R.id.activity_bind_bankcard_empty);
        // With no card at the server, the empty view shows once the load returns, and clicking it
        // opens AddBankCardActivity.
        MainLooper.idleUntil(() -> empty.getVisibility() == View.VISIBLE);
        empty.performClick();
        AddBankCardActivity add = opened(bind, AddBankCardActivity.class).get();
        field(add, R.id.activity_add_bankcard_user_name).setText("李四");
        // Position 3 of the bank list gives the bank name asserted below, both at the server and
        // on the bind screen.
        pickBank(add, 3);
        field(add, R.id.activity_add_bankcard_number).setText("6225880012345678");
        add.findViewById(R.id.public_btn_tv).performClick();

        // The card layout shows once the add screen has finished and the bind screen has the new
        // card.
        MainLooper.idleUntil(() -> bind.findViewById(R.id.activity_bind_bankcard_layout).getVisibility() == View.VISIBLE);
        assertTrue(add.isFinishing());
        assertEquals("中国建设银行", server().get("_bank").get("bank").asText());
        assertEquals("李四", server().get("_bank").get("user_name").asText());
        assertEquals("中国建设银行", text(bind, R.id.activity_bind_bankcard_name));
        assertEquals("6225880012345678", text(bind, R.id.activity_bind_bankcard_number));
        assertEquals(View.GONE, empty.getVisibility());
        assertEquals("6225880012345678", BankCardCache.getInstance().getBankCard().getAccount());
        // The bind status in the cached user info becomes 1.
        assertEquals(1, UserInfoCache.getInstance().getUserInfo().getBindBankStatus());
    }

    @Test
    public void cardIsDeletedAfterTheConfirm() throws Exception {
        // Called before openCard, so the screen's first load already finds a card.
        bindCardAtServer();
        BindBankCardActivity bind = openCard();
        View card = bind.findViewById(R.id.activity_bind_bankcard_layout);
        MainLooper.idleUntil(() -> card.getVisibility() == View.VISIBLE);
        assertEquals("张三", BankCardCache.getInstance().getBankCard().getUserName());

        bind.findViewById(R.id.activity_bind_bankcard_delete).performClick();
        // Deletion happens only on the sure button of the dialog that the delete click opened.
        ShadowDialog.getLatestDialog().findViewById(R.id.dialog_base_sure).performClick();
        MainLooper.idleUntil(() -> card.getVisibility() == View.GONE);
        assertFalse(server().has("_bank"));
        assertEquals(View.VISIBLE, bind.findViewById(R.id.activity_bind_bankcard_empty).getVisibility());
        // The cache still returns a card object after deletion, but with no account.
        assertEquals(null, BankCardCache.getInstance().getBankCard().getAccount());
        // The bind status drops to 0 both on the application's user info and in the cache.
        assertEquals(0, YueKeApplication.getUserInfo().getBindBankStatus());
        assertEquals(0, UserInfoCache.getInstance().getUserInfo().getBindBankStatus());
    }

    @Test
    public void newCardNeedsNameBankAndNumber() throws Exception {
        signIn();
        // Starts the add screen directly after sign-in, without going through the bind screen.
        AddBankCardActivity add = MoneySession.start(AddBankCardActivity.class, null).get();
        submit(add, R.string.add_bankcard_username_hint);
        EditText name = field(add, R.id.activity_add_bankcard_user_name);
        // Input mixing Latin and Chinese characters is rejected whole, leaving the field empty.
        name.setText("Li四");
        assertEquals("", name.getText().toString());
        // Eight Chinese characters fit; the appended ninth is refused, so the text stays
        // unchanged.
        name.setText("欧阳张三李四王五");
        name.append("赵");
        assertEquals("欧阳张三李四王五", name.getText().toString());
        submit(add, R.string.add_bankcard_name_hint);
        pickBank(add, 0);
        assertEquals("中国工商银行", ((PublicTitleText) add.findViewById(R.id.activity_add_bankcard_name)).getRightTv().getText().toString());
        // With no card number the submit stops at the number hint, and nothing reaches the server.
        submit(add, R.string.add_bankcard_number_hint);
        assertFalse(server().has("_bank"));
    }

    private static void submit(AddBankCardActivity add, int hint) {
        // Calls the click handler directly with the button id; the latest toast must be the hint
        // for the first field still missing.
        add.onEvent(R.id.public_btn_tv, null);
        assertEquals(add.getString(hint), ShadowToast.getTextOfLatestToast());
    }
}
