/*
 * Defines the lgconfig table: nine nullable text settings and one integer flag, plus the _id key.
 * Its static accessors expose the table name and the column map without an instance, and DbHelper
 * creates the table through BaseTable.TABLE_CLASSES.
 */
package com.fenmelix.meipo.db;

import android.support.v4.util.ArrayMap;

/**
 * 全局配置信息数据表
 */
public class ConfigTable extends BaseTable {
    public static final String TABLE_NAME = "lgconfig";

    public static final String COLUMN_QQ = "qq";
    public static final String COLUMN_QQ_SELLER = "qq_seller";
    public static final String COLUMN_QQ_ORDER = "qq_order";
    public static final String COLUMN_USER_AGREEMENT = "user_agreement";
    public static final String COLUMN_ADD_BUYER_URL = "add_buyer_url";
    public static final String COLUMN_PROMOTE_RULES_URL = "promote_rules_url";
    public static final String COLUMN_CHECK_SHOPKEEPER_URL = "check_shopkeeper_url";
    public static final String COLUMN_EVALUATE_URL = "evaluate_url";
    public static final String COLUMN_HELP_URL = "help_url";
    /**
     * This column is also added by DbHelper's version-3 upgrade step, with the same clause,
     * INTEGER NOT NULL DEFAULT 1. Rows that existed before that step therefore read 1.
     */
    public static final String COLUMN_ISTAOBAODETAIL = "istaobaodetail";

    private static final ArrayMap<String, String> COLUMNS = new ArrayMap<>();

    static {
        COLUMNS.put(_ID, "INTEGER PRIMARY KEY AUTOINCREMENT");
        // Every text column here defaults to NULL, so a row inserted without a value gives null
        // from CursorUtil.getString.
        COLUMNS.put(COLUMN_QQ, "TEXT DEFAULT NULL");
        COLUMNS.put(COLUMN_QQ_SELLER, "TEXT DEFAULT NULL");
        COLUMNS.put(COLUMN_QQ_ORDER, "TEXT DEFAULT NULL");
        COLUMNS.put(COLUMN_USER_AGREEMENT, "TEXT DEFAULT NULL");
        COLUMNS.put(COLUMN_ADD_BUYER_URL, "TEXT DEFAULT NULL");
        COLUMNS.put(COLUMN_PROMOTE_RULES_URL, "TEXT DEFAULT NULL");
        COLUMNS.put(COLUMN_CHECK_SHOPKEEPER_URL, "TEXT DEFAULT NULL");
        COLUMNS.put(COLUMN_EVALUATE_URL, "TEXT DEFAULT NULL");
        COLUMNS.put(COLUMN_HELP_URL, "TEXT DEFAULT NULL");
        // Must stay identical to the ALTER clause in DbHelper.onUpgrade, or fresh and upgraded
        // databases will differ.
        COLUMNS.put(COLUMN_ISTAOBAODETAIL, "INTEGER NOT NULL DEFAULT 1");
    }

    @Override
    protected ArrayMap<String, String> getColumns() {
        return COLUMNS;
    }

    /**
     * Returns the live map, not a copy. Changes made through it also alter what getCreateSql
     * emits.
     */
    public static ArrayMap<String, String> getStaticColumns() {
        return COLUMNS;
    }

    public static String getStaticTableName() {
        return TABLE_NAME;
    }

    @Override
    public String getTableName() {
        return TABLE_NAME;
    }
}
