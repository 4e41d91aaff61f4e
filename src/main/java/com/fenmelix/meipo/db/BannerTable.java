/*
 * Defines the lgbanner table of an image value and a link value, both nullable text. Its static
 * accessors give out the table name and the shared column map without needing an instance.
 */
package com.fenmelix.meipo.db;

import android.support.v4.util.ArrayMap;

/**
 * 广告页、banner背景图数据表
 */

public class BannerTable extends BaseTable {
    public static final String TABLE_NAME = "lgbanner";

    public static final String COLUMN_BANNER_IMG = "banner_img";
    public static final String COLUMN_BANNER_URL = "banner_url";

    private static final ArrayMap<String, String> COLUMNS = new ArrayMap<>();

    static {
        COLUMNS.put(_ID, "INTEGER PRIMARY KEY AUTOINCREMENT");
        COLUMNS.put(COLUMN_BANNER_IMG, "TEXT DEFAULT NULL");
        COLUMNS.put(COLUMN_BANNER_URL, "TEXT DEFAULT NULL");
    }

    @Override
    protected ArrayMap<String, String> getColumns() {
        return COLUMNS;
    }

    /**
     * Returns the shared static map itself, not a copy. Putting or removing entries through it
     * changes the statement getCreateSql produces.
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
