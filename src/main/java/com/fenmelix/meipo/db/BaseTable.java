/*
 * Base for the table definitions. Each subclass supplies a table name and a column-to-type map,
 * and getCreateSql joins them into a CREATE TABLE IF NOT EXISTS statement. TABLE_CLASSES is the
 * list that DbHelper walks when it creates or operates on tables.
 */
package com.fenmelix.meipo.db;

import android.provider.BaseColumns;
import android.support.v4.util.ArrayMap;

import java.util.ArrayList;
import java.util.List;

abstract class BaseTable implements BaseColumns {


    protected abstract ArrayMap<String, String> getColumns();
    public abstract String getTableName();

    public String getCreateSql() {
        return buildCreateTableSql(getTableName(), getColumns());
    }

    /**
     * A new table must be added here to be created. DbHelper instantiates each class reflectively,
     * so every class needs an accessible no-argument constructor.
     */
    public static final Class[] TABLE_CLASSES = {ConfigTable.class, UserInfoTable.class, BannerTable.class,BankCardTable.class};

    /**
     * Loads each listed class again by name. A class that fails to load is printed and skipped, so
     * the result can be shorter than TABLE_CLASSES.
     */
    public static final Class<BaseTable>[] getTableClasses() {
        List<Class> list = new ArrayList<>();
        for (Class clazz : TABLE_CLASSES) {
            try {
                list.add(Class.forName(clazz.getName()));
            } catch (Exception ex) {
                ex.printStackTrace();
            }
        }
        return list.toArray(new Class[0]);
    }

    /**
     * Writes "name type" pairs with commas between them and none after the last. For table t with
     * {a: "TEXT"}, it gives "CREATE TABLE IF NOT EXISTS t( a TEXT)". Column order follows ArrayMap
     * iteration, which sorts keys by hash, not by the order of the put calls.
     */
    public static String buildCreateTableSql(String table, ArrayMap<String, String> columns) {
        String[] keys = columns.keySet().toArray(new String[]{});
        StringBuilder sb = new StringBuilder();
        sb.append("CREATE TABLE IF NOT EXISTS ").append(table).append("( ");
        for (int i = 0, z = keys.length; i < z; i++) {
            String key = keys[i];
            String type = columns.get(key);
            sb.append(key).append(" ").append(type);
            if (i < z - 1) {
                sb.append(",");
            }
        }
        sb.append(")");
        return sb.toString();
    }
}
