/*
 * Static helpers that read a named column from the cursor's current row. Each one looks up the
 * index with getColumnIndexOrThrow, so a missing column throws IllegalArgumentException instead of
 * reading a bad index.
 */
package com.fenmelix.meipo.db;

import android.database.Cursor;

/**
 * 查询游标共通类（从sqlite查询的数据）
 */
public final class CursorUtil {

    public static final int TRUE_VALUE = 1;
    public static final int FALSE_VALUE = 0;

    private CursorUtil() {
        throw new AssertionError("No instances.");
    }

    public static String getString(Cursor cursor, String columnName) {
        return cursor.getString(cursor.getColumnIndexOrThrow(columnName));
    }

    /**
     * Only exactly 1 counts as true. Values such as 0, 2 or -1 all give false.
     */
    public static boolean getBoolean(Cursor cursor, String columnName) {
        return getInt(cursor, columnName) == TRUE_VALUE;
    }

    public static long getLong(Cursor cursor, String columnName) {
        return cursor.getLong(cursor.getColumnIndexOrThrow(columnName));
    }

    public static int getInt(Cursor cursor, String columnName) {
        return cursor.getInt(cursor.getColumnIndexOrThrow(columnName));
    }

}
