/*
 * Defines the lguserinfo table, which holds the fields of UserInfo. Its column names follow their
 * own scheme rather than the JSON keys, for example message_num against unread_message_count, and
 * bank_status against bind_bank_status. Integer counts and amounts are NOT NULL DEFAULT 0,
 * matching the 0 an unset int field holds, while text columns default to NULL. The columns
 * onlineday, onlinetime, proxy and threeproxy are also added by DbHelper.onUpgrade, and those
 * clauses must match the ones here.
 */
package com.fenmelix.meipo.db;

import android.support.v4.util.ArrayMap;

/**
 * 用户信息数据表
 */
public class UserInfoTable extends BaseTable {
    public static final String TABLE_NAME = "lguserinfo";

    /**
     * This column has no default, so every insert must supply user_id or SQLite rejects the row.
     */
    public static final String COLUMN_USER_ID = "user_id";
    public static final String COLUMN_TOKEN = "token";
    public static final String COLUMN_MOBILE = "mobile";
    public static final String COLUMN_PASSWORD = "password";
    public static final String COLUMN_REALNAME_AUTH = "realnameauth";
    public static final String COLUMN_REALNAME = "realname";
    /**
     * Stores the value that UserInfo reads from "wallet_money" into balanceMoney.
     */
    public static final String COLUMN_WALLET_MONEY = "wallet_money";//钱包
    public static final String COLUMN_WITHDRAWAL_MONEY = "withdrawal_money";
    public static final String COLUMN_APPLY_NUM = "apply_num";
    public static final String COLUMN_DEFAULT_RATE_NUM = "default_rate_num";
    public static final String COLUMN_RATE_NUM = "rate_num";
    public static final String COLUMN_MESSAGE_NUM = "message_num";
    public static final String COLUMN_BANK_STATUS = "bank_status";
    public static final String COLUMN_BUYER_NUM = "buyer_num";
    public static final String COLUMN_PROMOTE_CODE = "promote_code";
    public static final String COLUMN_SHARE_IMG = "share_img";
    public static final String COLUMN_SHARE_TITLE = "share_title";
    public static final String COLUMN_SHARE_CONTENT = "share_content";
    public static final String COLUMN_SHARE_URL = "share_url";
    public static final String COLUMN_SCORE = "score";
    public static final String COLUMN_SHARE_IMG_SELLER = "share_img_seller";
    public static final String COLUMN_SHARE_TITLE_SELLER = "share_title_seller";
    public static final String COLUMN_SHARE_CONTENT_SELLER = "share_content_seller";
    public static final String COLUMN_SHARE_URL_SELLER = "share_url_seller";
    /**
     * The column is read_flag, while the UserInfo JSON key is ready_flag. The ready_time column
     * below keeps the JSON spelling.
     */
    public static final String COLUMN_READ_FLAG = "read_flag";//ready_flag
    public static final String COLUMN_READY_TIME = "ready_time";
    public static final String COLUMN_PHONE_NOTICE = "phone_notice";
    /**
     * Stores UserInfo.coin, the value behind the "commission_money" key.
     */
    public static final String COLUMN_COIN = "coin";//佣金
    /**
     * onlineday and onlinetime were added by the version-1 upgrade step. proxy was added at
     * version 2 and threeproxy at version 4.
     */
    public static final String COLUMN_ONLINE_DAY = "onlineday";
    public static final String COLUMN_ONLINE_TIME = "onlinetime";
    public static final String COLUMN_PROXY = "proxy";
    public static final String COLUMN_THREE_PROXY = "threeproxy";
    /**
     * BaseTable.buildCreateTableSql iterates this map, so the order of the puts below does not set
     * the column order of the created table.
     */
    private static final ArrayMap<String, String> COLUMNS = new ArrayMap<>();

    static {
        // _id, from BaseColumns, is the autoincrement key. user_id has no UNIQUE constraint, so
        // inserting the same user_id again adds another row.
        COLUMNS.put(_ID, "INTEGER PRIMARY KEY AUTOINCREMENT");
        COLUMNS.put(COLUMN_USER_ID, "TEXT NOT NULL");
        COLUMNS.put(COLUMN_TOKEN, "TEXT DEFAULT NULL");
        COLUMNS.put(COLUMN_MOBILE, "TEXT DEFAULT NULL");
        COLUMNS.put(COLUMN_PASSWORD, "TEXT DEFAULT NULL");
        COLUMNS.put(COLUMN_REALNAME, "TEXT DEFAULT NULL");
        COLUMNS.put(COLUMN_REALNAME_AUTH, "INTEGER NOT NULL DEFAULT 0");
        COLUMNS.put(COLUMN_WALLET_MONEY, "INTEGER NOT NULL DEFAULT 0");
        COLUMNS.put(COLUMN_WITHDRAWAL_MONEY, "INTEGER NOT NULL DEFAULT 0");
        COLUMNS.put(COLUMN_APPLY_NUM, "INTEGER NOT NULL DEFAULT 0");
        COLUMNS.put(COLUMN_DEFAULT_RATE_NUM, "INTEGER NOT NULL DEFAULT 0");
        COLUMNS.put(COLUMN_RATE_NUM, "INTEGER NOT NULL DEFAULT 0");
        COLUMNS.put(COLUMN_MESSAGE_NUM, "INTEGER NOT NULL DEFAULT 0");
        COLUMNS.put(COLUMN_BANK_STATUS, "INTEGER NOT NULL DEFAULT 0");
        COLUMNS.put(COLUMN_BUYER_NUM, "INTEGER NOT NULL DEFAULT 0");
        COLUMNS.put(COLUMN_SCORE, "INTEGER NOT NULL DEFAULT 0");
        COLUMNS.put(COLUMN_PROMOTE_CODE, "TEXT DEFAULT NULL");
        COLUMNS.put(COLUMN_SHARE_IMG, "TEXT DEFAULT NULL");
        COLUMNS.put(COLUMN_SHARE_TITLE, "TEXT DEFAULT NULL");
        COLUMNS.put(COLUMN_SHARE_CONTENT, "TEXT DEFAULT NULL");
        COLUMNS.put(COLUMN_SHARE_URL, "TEXT DEFAULT NULL");
        COLUMNS.put(COLUMN_SHARE_IMG_SELLER, "TEXT DEFAULT NULL");
        COLUMNS.put(COLUMN_SHARE_TITLE_SELLER, "TEXT DEFAULT NULL");
        COLUMNS.put(COLUMN_SHARE_CONTENT_SELLER, "TEXT DEFAULT NULL");
        COLUMNS.put(COLUMN_SHARE_URL_SELLER, "TEXT DEFAULT NULL");
        COLUMNS.put(COLUMN_READ_FLAG, "INTEGER NOT NULL DEFAULT 0");
        COLUMNS.put(COLUMN_READY_TIME, "INTEGER NOT NULL DEFAULT 0");
        COLUMNS.put(COLUMN_PHONE_NOTICE,"TEXT DEFAULT NULL");
        COLUMNS.put(COLUMN_COIN, "INTEGER NOT NULL DEFAULT 0");
        // These are TEXT columns with DEFAULT 0, so a row without a value reads "0" through
        // getString, and UserInfo holds both as Strings.
        COLUMNS.put(COLUMN_ONLINE_DAY, "TEXT DEFAULT 0");
        COLUMNS.put(COLUMN_ONLINE_TIME, "TEXT DEFAULT 0");
        COLUMNS.put(COLUMN_PROXY, "TEXT DEFAULT NULL");
        // This matches the int threeProxy. NOT NULL DEFAULT 0 lets the version-4 upgrade add the
        // column to existing rows, which then read 0.
        COLUMNS.put(COLUMN_THREE_PROXY, "INTEGER NOT NULL DEFAULT 0");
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
