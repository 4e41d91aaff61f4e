/*
 * Robolectric tests of the address list, opened in edit mode, and its add form. The OrderScreens
 * helpers seed the store, start Main and follow the activity each click starts, and closeAll runs
 * after every test. The first test goes through the add form's checks one field at a time. It then
 * saves a valid address, refreshes the list and deletes a row, checking the store's address list
 * each time. The second test checks that the title's back arrow finishes the form.
 */
package com.fenmelix.meipo.ui.activity;

import android.content.Intent;
import android.support.v7.widget.RecyclerView;

import com.fenmelix.meipo.MainLooper;
import com.fenmelix.meipo.R;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;

import apiserver.Store;

import static com.fenmelix.meipo.ui.home.OrderScreens.*;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

@RunWith(RobolectricTestRunner.class)
public class MyAddressActivityTest {

    @After
    public void close() {
        closeAll();
    }

    @Test
    public void addsAnAddressAfterItsChecksAndDeletesOne() throws Exception {
        Store store = seed();
        MainActivity main = main();
        MyAddressActivity addresses = start(MyAddressActivity.class, new Intent(main, MyAddressActivity.class).putExtra("isEdit", true));
        RecyclerView rows = addresses.findViewById(R.id.public_recyclerview_rv);
        // The seeded store holds one address, so the list counts as loaded once it shows one row.
        MainLooper.idleUntil(() -> rows.getAdapter().getItemCount() == 1);

        click(addresses.findViewById(R.id.public_title_right));
        AddAddressActivity add = next(addresses, AddAddressActivity.class);
        // Each step fills one field (null fills nothing) and then expects the toast for the next
        // field that is missing or wrong. For example, step 2 puts "1380000" in the mobile field
        // and gets add_taobao_layout5_hint1. Step 3 replaces it with "13900000009", which passes,
        // so the toast asks for the province.
        String[][] steps = {
                {null, add.getString(R.string.address_consignee_hint)},
                {"王五", add.getString(R.string.address_mobile_hint)},
                {"1380000", add.getString(R.string.add_taobao_layout5_hint1)},
                {"13900000009", add.getString(R.string.address_province_hint)},
                {"浙江省", add.getString(R.string.address_city_hint)},
                {"杭州市", add.getString(R.string.address_area_hint)},
                {"西湖区", add.getString(R.string.address_street_hint)}};
        // fields[i] is the view filled at step i. The 0 at step 0 is never used, and the mobile
        // field appears twice because step 3 overwrites the short number.
        int[] fields = {0, R.id.activity_add_address_consignee, R.id.activity_add_address_mobile, R.id.activity_add_address_mobile,
                R.id.activity_add_address_province, R.id.activity_add_address_city, R.id.activity_add_address_area};
        for (int i = 0; i < steps.length; i++) {
            if (steps[i][0] != null) ((com.fenmelix.meipo.ui.view.PublicTitleEdit) add.findViewById(fields[i])).getRightEt().setText(steps[i][0]);
            click(add.saveButton);
            assertEquals(steps[i][1], ShadowToast.getTextOfLatestToast());
        }
        // The street is the last field left, so this save passes every check and the form
        // finishes.
        add.streetEdit.setText("文三路100号");
        click(add.saveButton);
        MainLooper.idleUntil(add::isFinishing);
        assertEquals(2, store.addresses.size());
        // The new address is first in the store's list, holding the mobile typed at step 3.
        assertEquals("13900000009", store.addresses.get(0).path("phone").asText());

        // onRefresh is called so the list fetches again and shows both rows.
        addresses.onRefresh();
        MainLooper.idleUntil(() -> rows.getAdapter().getItemCount() == 2);
        // Row 1 is deleted. The one left in both the list and the store is the address just added,
        // whose area is 西湖区.
        click(item(rows, 1).findViewById(R.id.item_message_dele));
        MainLooper.idleUntil(() -> rows.getAdapter().getItemCount() == 1);
        assertEquals(1, store.addresses.size());
        assertEquals("西湖区", store.addresses.get(0).path("area").asText());
    }

    @Test
    public void backArrowClosesTheAddForm() throws Exception {
        seed();
        MainActivity main = main();
        MyAddressActivity addresses = start(MyAddressActivity.class, new Intent(main, MyAddressActivity.class).putExtra("isEdit", true));
        click(addresses.findViewById(R.id.public_title_right));
        AddAddressActivity add = next(addresses, AddAddressActivity.class);
        click(add.findViewById(R.id.public_title_left));
        assertTrue(add.isFinishing());
    }
}
