/*
 * Defines the lgbankcard table and builds its column map once, in a static block.
 * BaseTable.getCreateSql turns that map into the CREATE statement that DbHelper runs for each
 * class listed in TABLE_CLASSES.
 */
package com.fenmelix.meipo.db;

import android.support.v4.util.ArrayMap;

/**
 * 绑定信息数据表
 */

public class BankCardTable extends BaseTable {
    public static final String TABLE_NAME = "lgbankcard";

    public static final String COLUMN_USER_NAME = "user_name";
    public static final String COLUMN_BANK = "bank";
    public static final String COLUMN_ACCOUNT = "account";
    public static final String COLUMN_BIND_DATE = "bind_date";

    private static final ArrayMap<String, String> COLUMNS = new ArrayMap<>();

    static {
        COLUMNS.put(_ID, "INTEGER PRIMARY KEY AUTOINCREMENT");
        // user_name, bank and account are NOT NULL DEFAULT '', so an insert that omits them stores
        // an empty string, never NULL. bind_date has no NOT NULL and can hold NULL when one is
        // written explicitly.
        COLUMNS.put(COLUMN_USER_NAME, "TEXT NOT NULL DEFAULT ''");
        COLUMNS.put(COLUMN_BANK, "TEXT NOT NULL  DEFAULT ''");
        COLUMNS.put(COLUMN_ACCOUNT, "TEXT NOT NULL  DEFAULT ''");
        COLUMNS.put(COLUMN_BIND_DATE, "TEXT DEFAULT ''");
    }

    @Override
    protected ArrayMap<String, String> getColumns() {
        return COLUMNS;
    }

    @Override
    public String getTableName() {
        return TABLE_NAME;
    }
}
