/*
 * Stores the app's system configuration, a set of strings and one integer flag, as a single row in
 * the lgconfig table. saveSystemConfig wipes the table and inserts one row built from a
 * SystemConfig. getSystemConfig blocks on a SqlBrite query and copies the first row back field by
 * field. The column names must match between the two methods, because a column written under one
 * name and read under another comes back unset. Access goes through one lazily created instance
 * whose database handle is fixed when it is built.
 */
package com.fenmelix.meipo.cache;

import android.content.ContentValues;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;

import com.squareup.sqlbrite3.BriteDatabase;
import com.squareup.sqlbrite3.SqlBrite;
import com.fenmelix.meipo.app.YueKeApplication;
import com.fenmelix.meipo.bean.SystemConfig;
import com.fenmelix.meipo.db.CursorUtil;

import io.reactivex.disposables.Disposable;
import io.reactivex.functions.Function;

public class SystemConfigCache {

    /**
     * Volatile so a thread passing the unsynchronized check in getInstance sees a fully built
     * instance.
     */
    protected static volatile SystemConfigCache instance;

    String query = "SELECT * FROM lgconfig";

    /**
     * Captured when the singleton is created; a null here makes getSystemConfig return null and
     * the save a no-op from then on.
     */
    BriteDatabase database = YueKeApplication.getDatabase();

    Disposable subscription;

    public static SystemConfigCache getInstance() {
        if (instance == null) {
            synchronized (SystemConfigCache.class) {
                if (instance == null) {
                    instance = new SystemConfigCache();
                }
            }
        }
        return instance;
    }

    /**
     * Returns a SystemConfig whenever a database exists. An empty table gives one with every field
     * left at its default, so callers cannot tell "no config" from null.
     */
    public SystemConfig getSystemConfig() {
        if (database == null) {
            return null;
        }
        return database.createQuery("lgconfig", query)
                .map(new Function<SqlBrite.Query, SystemConfig>() {
                    @Override
                    public SystemConfig apply(SqlBrite.Query query) throws Exception {
                        Cursor cursor = query.run();
                        SystemConfig systemConfig = new SystemConfig();
                        // getCount and moveToFirst must both succeed before any column is read;
                        // with several rows only the first counts.
                        if (cursor != null && cursor.getCount() > 0 && cursor.moveToFirst()) {
                            systemConfig.setQq(CursorUtil.getString(cursor, "qq"));
                            systemConfig.setQq_seller(CursorUtil.getString(cursor, "qq_seller"));
                            systemConfig.setQq_order(CursorUtil.getString(cursor, "qq_order"));
                            systemConfig.setUserAgreementUrl(CursorUtil.getString(cursor, "user_agreement"));
                            systemConfig.setPromoteRulesUrl(CursorUtil.getString(cursor, "promote_rules_url"));
                            systemConfig.setBuyerUrl(CursorUtil.getString(cursor, "add_buyer_url"));
                            systemConfig.setShopkeeperUrl(CursorUtil.getString(cursor, "check_shopkeeper_url"));
                            systemConfig.setEvaluateUrl(CursorUtil.getString(cursor, "evaluate_url"));
                            systemConfig.setHelpUrl(CursorUtil.getString(cursor, "help_url"));
                            // Read as an integer, matching the value that saveSystemConfig stores
                            // under the same column.
                            systemConfig.setIsTaobaoDetail(CursorUtil.getInt(cursor, "istaobaodetail"));
                        }
                        if (cursor != null) {
                            cursor.close();
                        }
                        return systemConfig;
                    }

                })
                .blockingFirst();
    }

    /**
     * 保存系统配置
     */
    public void saveSystemConfig(SystemConfig systemConfig) {
        if (database == null) {
            return;
        }

        // Deleting first leaves only the row inserted below, which is the one getSystemConfig
        // reads.
        clearSystemConfig();

        ContentValues values = new ContentValues();

        // Each key is a column name that getSystemConfig reads back, so a field added here needs a
        // matching read there, and the reverse.
        values.put("qq", systemConfig.getQq());
        values.put("qq_seller", systemConfig.getQq_seller());
        values.put("qq_order", systemConfig.getQq_order());
        values.put("user_agreement", systemConfig.getUserAgreementUrl());
        values.put("promote_rules_url", systemConfig.getPromoteRulesUrl());
        values.put("add_buyer_url", systemConfig.getBuyerUrl());
        values.put("evaluate_url", systemConfig.getEvaluateUrl());
        values.put("check_shopkeeper_url", systemConfig.getShopkeeperUrl());
        values.put("help_url", systemConfig.getHelpUrl());
        values.put("istaobaodetail", systemConfig.getIsTaobaoDetail());

        // CONFLICT_NONE inserts the row without any conflict handling.
        database.insert("lgconfig", SQLiteDatabase.CONFLICT_NONE, values);
    }

    /**
     * 清空系统配置
     */
    private void clearSystemConfig() {
        if (database == null) {
            return;
        }
        // A null where clause removes all rows; the method is private and used only by
        // saveSystemConfig.
        database.delete("lgconfig", null);
    }
    private void disposeSubscription() {
        if (subscription != null && subscription.isDisposed()) {
            subscription.dispose();
            subscription = null;
        }
    }
}
