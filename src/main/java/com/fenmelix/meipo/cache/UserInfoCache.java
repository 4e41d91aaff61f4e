/*
 * Holds the signed-in user's profile as one row of the lguserinfo table, covering identity and
 * token, counters, balances, share texts and assorted flags. saveUserInfo replaces the whole row,
 * and updateUserInfo changes selected columns of the row that matches a user id. clearUserInfo
 * empties the table, and getUserInfo blocks on a SqlBrite query and rebuilds a UserInfo from the
 * first row. Column names are repeated as string literals in the read, save and update paths, so a
 * renamed column must be changed in all of them. Callers share one lazily created instance whose
 * database handle is fixed when it is built.
 */
package com.fenmelix.meipo.cache;

import android.content.ContentValues;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;

import com.squareup.sqlbrite3.BriteDatabase;
import com.squareup.sqlbrite3.SqlBrite;
import com.fenmelix.meipo.app.YueKeApplication;
import com.fenmelix.meipo.bean.UserInfo;
import com.fenmelix.meipo.db.CursorUtil;

import io.reactivex.disposables.Disposable;
import io.reactivex.functions.Function;

import java.util.Map;

public class UserInfoCache {

    /**
     * Volatile so the double-checked locking in getInstance never exposes a half-constructed
     * instance.
     */
    protected static volatile UserInfoCache instance;

    /**
     * Selects all rows; only the first is used, and saveUserInfo keeps the table to one row.
     */
    String query = "SELECT * FROM lguserinfo";

    Disposable subscription;

    /**
     * Fetched once when the singleton is built; if it is null, every read, save, update and clear
     * returns early afterwards.
     */
    BriteDatabase database = YueKeApplication.getDatabase();

    public static UserInfoCache getInstance() {
        if (instance == null) {
            synchronized (UserInfoCache.class) {
                if (instance == null) {
                    instance = new UserInfoCache();
                }
            }
        }
        return instance;
    }

    /**
     * Returns null only when there is no database; otherwise it returns a UserInfo, left with
     * default field values when the table is empty. blockingFirst waits for SqlBrite's initial
     * emission of the query.
     */
    public UserInfo getUserInfo() {
        if (database == null) {
            return null;
        }
        return database.createQuery("lguserinfo", query)
                .map(new Function<SqlBrite.Query, UserInfo>() {
                    @Override
                    public UserInfo apply(SqlBrite.Query query) throws Exception {
                        Cursor cursor = query.run();
                        UserInfo userInfo = null;
                        try {
                            userInfo = new UserInfo();
                            // Fields are filled only when a first row exists; otherwise the empty
                            // UserInfo created above is returned.
                            if (cursor != null && cursor.getCount() > 0 && cursor.moveToFirst()) {
                                userInfo.setUserId(CursorUtil.getString(cursor, "user_id"));
                                userInfo.setToken(CursorUtil.getString(cursor, "token"));
                                userInfo.setPassword(CursorUtil.getString(cursor, "password"));
                                userInfo.setMobile(CursorUtil.getString(cursor, "mobile"));
                                userInfo.setRealname(CursorUtil.getString(cursor, "realname"));
                                userInfo.setRealnameAuth(CursorUtil.getInt(cursor, "realnameauth"));
                                // Several column names differ from the bean's names: wallet_money
                                // feeds the balance, bank_status and buyer_num feed the bind
                                // setters, ready_time feeds the read time and phone_notice feeds
                                // setPhontNotice. saveUserInfo uses the same pairs.
                                userInfo.setBalanceMoney(CursorUtil.getInt(cursor, "wallet_money"));
                                userInfo.setWithdrawalMoney(CursorUtil.getInt(cursor, "withdrawal_money"));
                                userInfo.setApplyNum(CursorUtil.getInt(cursor, "apply_num"));
                                userInfo.setDefaultRateNum(CursorUtil.getInt(cursor, "default_rate_num"));
                                userInfo.setRateNum(CursorUtil.getInt(cursor, "rate_num"));
                                userInfo.setMessageNum(CursorUtil.getInt(cursor, "message_num"));
                                userInfo.setBindBankStatus(CursorUtil.getInt(cursor, "bank_status"));
                                userInfo.setBindBuyerNum(CursorUtil.getInt(cursor, "buyer_num"));
                                userInfo.setScore(CursorUtil.getInt(cursor, "score"));
                                userInfo.setPromoteCode(CursorUtil.getString(cursor, "promote_code"));
                                userInfo.setShareTitle(CursorUtil.getString(cursor, "share_title"));
                                userInfo.setShareContent(CursorUtil.getString(cursor, "share_content"));
                                userInfo.setShareImg(CursorUtil.getString(cursor, "share_img"));
                                userInfo.setShareUrl(CursorUtil.getString(cursor, "share_url"));
                                userInfo.setShareSellerTitle(CursorUtil.getString(cursor, "share_title_seller"));
                                userInfo.setShareSellerContent(CursorUtil.getString(cursor, "share_content_seller"));
                                userInfo.setShareSellerImg(CursorUtil.getString(cursor, "share_img_seller"));
                                userInfo.setShareSellerUrl(CursorUtil.getString(cursor, "share_url_seller"));
                                userInfo.setReadFlag(CursorUtil.getInt(cursor, "read_flag"));
                                userInfo.setReadTime(CursorUtil.getInt(cursor, "ready_time"));
                                userInfo.setPhontNotice(CursorUtil.getString(cursor, "phone_notice"));
                                userInfo.setCoin(CursorUtil.getInt(cursor, "coin"));
                                userInfo.setOnlineDay(CursorUtil.getString(cursor, "onlineday"));
                                userInfo.setOnlineTime(CursorUtil.getString(cursor, "onlinetime"));
                                userInfo.setProxy(CursorUtil.getString(cursor, "proxy"));
                                userInfo.setThreeProxy(CursorUtil.getInt(cursor, "threeproxy"));
                            }
                        } finally {
                            // The cursor is closed in finally, so it is released even when one of
                            // the many column reads throws.
                            if (cursor != null) {
                                cursor.close();
                            }
                        }
                        return userInfo;
                    }

                })
                .blockingFirst();
    }

    /**
     * 保存用户信息
     */
    public void saveUserInfo(UserInfo userInfo) {
        if (database == null) {
            return;
        }

        // Deleting first leaves only the row inserted below, so the first row that getUserInfo
        // reads is this user.
        clearUserInfo();

        ContentValues values = new ContentValues();

        // Every column that getUserInfo reads is written here under the same literal, so a field
        // added to one method needs the matching line in the other.
        values.put("user_id", userInfo.getUserId());
        values.put("token", userInfo.getToken());
        values.put("mobile", userInfo.getMobile());
        values.put("password", userInfo.getPassword());
        values.put("wallet_money", userInfo.getBalanceMoney());
        values.put("withdrawal_money", userInfo.getWithdrawalMoney());
        values.put("apply_num", userInfo.getApplyNum());
        values.put("default_rate_num", userInfo.getDefaultRateNum());
        values.put("rate_num", userInfo.getRateNum());
        values.put("realname", userInfo.getRealname());
        values.put("realnameauth", userInfo.getRealnameAuth());
        values.put("message_num", userInfo.getMessageNum());
        values.put("bank_status", userInfo.getBindBankStatus());
        values.put("buyer_num", userInfo.getBindBuyerNum());
        values.put("promote_code", userInfo.getPromoteCode());
        values.put("share_title", userInfo.getShareTitle());
        values.put("share_content", userInfo.getShareContent());
        values.put("share_img", userInfo.getShareImg());
        values.put("share_url", userInfo.getShareUrl());
        values.put("score", userInfo.getScore());
        values.put("share_title_seller", userInfo.getShareSellerTitle());
        values.put("share_content_seller", userInfo.getShareSellerContent());
        values.put("share_img_seller", userInfo.getShareSellerImg());
        values.put("share_url_seller", userInfo.getShareSellerUrl());
        values.put("read_flag", userInfo.getReadFlag());
        values.put("ready_time", userInfo.getReadTime());
        values.put("phone_notice", userInfo.getPhontNotice());
        values.put("coin", userInfo.getCoin());
        values.put("onlineday", userInfo.getOnlineDay());
        values.put("onlinetime", userInfo.getOnlineTime());
        values.put("proxy", userInfo.getProxy());
        values.put("threeproxy", userInfo.getThreeProxy());
        // CONFLICT_NONE inserts the row as built, with no conflict resolution.
        database.insert("lguserinfo", SQLiteDatabase.CONFLICT_NONE, values);
    }

    /**
     * 更新部分用户信息
     */
    public void updateUserInfo(String userId, Map<String, Object> params) {
        if (database == null) {
            return;
        }

        // Map keys are used directly as column names, so they must match the lguserinfo literals
        // used above.
        ContentValues values = new ContentValues();
        Object value;
        for (Map.Entry<String, Object> entry : params.entrySet()) {
            value = entry.getValue();
            // Only String and Integer values are copied, and any other type, including Long or
            // null, is dropped without notice. For example, {"coin": 5, "realname": "A", "score":
            // 3L} sets coin and realname and leaves score unchanged.
            if (value instanceof String) {
                values.put(entry.getKey(), (String) value);
            } else if (value instanceof Integer) {
                values.put(entry.getKey(), (Integer) value);
            }
        }

        // Only rows whose user_id equals userId change; for any other id, no row is updated.
        database.update("lguserinfo", SQLiteDatabase.CONFLICT_NONE, values, "user_id=?", userId);
    }

    /**
     * 清空用户信息
     */
    public void clearUserInfo() {
        if (database == null) {
            return;
        }
        // A null where clause deletes every row; saveUserInfo depends on this to keep the table to
        // a single row.
        database.delete("lguserinfo", null);
    }

    private void disposeSubscription() {
        if (subscription != null && subscription.isDisposed()) {
            subscription.dispose();
            subscription = null;
        }
    }
}
