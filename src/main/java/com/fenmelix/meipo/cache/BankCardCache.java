/*
 * Keeps the user's bound bank card as a single row in the lgbankcard SQLite table, reached through
 * one shared instance from getInstance. saveBankCard deletes every existing row and then inserts
 * the new card. getBankCard runs a SqlBrite query and blocks until it can copy the first row back
 * into a BankCard. The read, save and clear methods do nothing, or return null, when the
 * application had no database at the time the instance was built.
 */
package com.fenmelix.meipo.cache;

import android.content.ContentValues;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;

import com.squareup.sqlbrite3.BriteDatabase;
import com.squareup.sqlbrite3.SqlBrite;
import com.fenmelix.meipo.app.YueKeApplication;
import com.fenmelix.meipo.bean.BankCard;
import com.fenmelix.meipo.db.CursorUtil;

import io.reactivex.disposables.Disposable;
import io.reactivex.functions.Function;

public class BankCardCache {

    /**
     * Volatile so that the double-checked locking in getInstance never hands another thread a
     * reference to a partly built instance.
     */
    protected static volatile BankCardCache instance;

    /**
     * Selects every row in no set order, and getBankCard uses only the first; the
     * delete-then-insert in saveBankCard keeps that the only row.
     */
    String query = "SELECT * FROM lgbankcard";

    /**
     * Fetched once, when the singleton is constructed; if the application returned null then, the
     * read, save and clear methods short-circuit for the life of the instance.
     */
    BriteDatabase database = YueKeApplication.getDatabase();

    Disposable subscription;

    public static BankCardCache getInstance() {
        if (instance == null) {
            synchronized (BankCardCache.class) {
                if (instance == null) {
                    instance = new BankCardCache();
                }
            }
        }
        return instance;
    }

    /**
     * Blocks the caller until SqlBrite's first emission, which carries the table as it is now.
     * Returns null only when there is no database; an empty table yields a BankCard whose fields
     * were never set.
     */
    public BankCard getBankCard() {
        if (database == null) {
            return null;
        }
        return database.createQuery("lgbankcard", query)
                .map(new Function<SqlBrite.Query, BankCard>() {
                    @Override
                    public BankCard apply(SqlBrite.Query query) throws Exception {
                        Cursor cursor = query.run();
                        BankCard bankCard = null;
                        try {
                            bankCard = new BankCard();
                            // Columns are read only after moveToFirst succeeds; if several rows
                            // exist, only the first one is used.
                            if (cursor != null && cursor.getCount() > 0 && cursor.moveToFirst()) {
                                bankCard.setUserName(CursorUtil.getString(cursor, "user_name"));
                                bankCard.setBank(CursorUtil.getString(cursor, "bank"));
                                bankCard.setAccount(CursorUtil.getString(cursor, "account"));
                                bankCard.setDate(CursorUtil.getString(cursor, "bind_date"));
                            }
                        } finally {
                            // Closing in finally releases the cursor even when a column read
                            // throws.
                            if (cursor != null) {
                                cursor.close();
                            }
                        }
                        return bankCard;
                    }
                })
                .blockingFirst();
    }

    /**
     * 保存银行卡信息
     */
    public void saveBankCard(BankCard bankCard) {
        if (database == null) {
            return;
        }
        // Clearing first leaves only the card inserted below, so getBankCard cannot pick up an
        // older row.
        clearBankCard();
        ContentValues values = new ContentValues();
        values.put("user_name", bankCard.getUserName());
        values.put("bank", bankCard.getBank());
        values.put("account", bankCard.getAccount());
        values.put("bind_date", bankCard.getDate());
        // CONFLICT_NONE applies no conflict resolution, so the row is inserted exactly as built.
        database.insert("lgbankcard", SQLiteDatabase.CONFLICT_NONE, values);
    }

    /**
     * 清空银行卡信息
     */
    public void clearBankCard() {
        if (database == null) {
            return;
        }
        // A null where clause deletes every row in the table.
        database.delete("lgbankcard", null);
    }

    private void disposeSubscription() {
        if (subscription != null && subscription.isDisposed()) {
            subscription.dispose();
            subscription = null;
        }
    }

}
