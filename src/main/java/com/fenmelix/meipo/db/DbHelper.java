/*
 * Gives SQLite open-helper callbacks at schema version 5. onCreate runs the CREATE statement of
 * every table class listed in BaseTable. onUpgrade steps from the stored version up to the new
 * one, adding the columns each version introduced, so upgraded databases end with the same columns
 * as fresh ones.
 */
package com.fenmelix.meipo.db;

import android.arch.persistence.db.SupportSQLiteDatabase;
import android.arch.persistence.db.SupportSQLiteOpenHelper;

import com.fenmelix.meipo.crash.CrashHandler;
import com.fenmelix.meipo.util.StringUtils;

public class DbHelper extends SupportSQLiteOpenHelper.Callback {

    /**
     * Raising this number needs a matching branch in onUpgrade, keyed on the previous version.
     */
    private static final int DB_VERSION = 5;

    public DbHelper() {
        super(DB_VERSION);
    }

    @Override
    public void onCreate(SupportSQLiteDatabase db) {
        operateTables(db, "");
    }

    /**
     * With an empty oper, each table's create SQL runs. Otherwise oper is put directly before the
     * table name, as in "DROP TABLE IF EXISTS " + "lgconfig", so it must end with a space. A
     * failing table is reported through CrashHandler and the remaining tables still run.
     */
    private void operateTables(SupportSQLiteDatabase db, String oper) {
        for (Class<BaseTable> clazz : BaseTable.getTableClasses()) {
            try {
                BaseTable table = clazz.newInstance();
                if (StringUtils.isEmpty(oper)) {
                    db.execSQL(table.getCreateSql());
                } else {
                    db.execSQL(oper + table.getTableName());
                }
            } catch (Throwable ex) {
                CrashHandler.getInstance().handleCrash(ex, "DBHelper->operateTable()", false);
            }
        }
    }

    @Override
    public void onUpgrade(SupportSQLiteDatabase db, int oldVersion, int newVersion) {
        if(oldVersion == newVersion) return;
         // Each pass runs the step for the current oldVersion and then increments it. For example,
         // going from 2 to 5 adds proxy, then istaobaodetail, then threeproxy. Each clause repeats
         // the one in UserInfoTable or ConfigTable and must stay identical to it.
         while(oldVersion < newVersion){
            if(oldVersion == 1){
                db.execSQL("ALTER TABLE " + UserInfoTable.TABLE_NAME + " ADD COLUMN " + UserInfoTable.COLUMN_ONLINE_DAY + " TEXT DEFAULT 0" + ";");
                db.execSQL("ALTER TABLE " + UserInfoTable.TABLE_NAME + " ADD COLUMN " + UserInfoTable.COLUMN_ONLINE_TIME + " TEXT DEFAULT 0" + ";");
            }else if(oldVersion == 2){
                db.execSQL("ALTER TABLE " + UserInfoTable.TABLE_NAME + " ADD COLUMN " + UserInfoTable.COLUMN_PROXY + " TEXT DEFAULT null" + ";");
            }else if(oldVersion == 3){
                db.execSQL("ALTER TABLE " + ConfigTable.TABLE_NAME + " ADD COLUMN " + ConfigTable.COLUMN_ISTAOBAODETAIL + " INTEGER NOT NULL DEFAULT 1" + ";");
            }else if(oldVersion == 4){
                db.execSQL("ALTER TABLE " + UserInfoTable.TABLE_NAME + " ADD COLUMN " + UserInfoTable.COLUMN_THREE_PROXY + " INTEGER NOT NULL DEFAULT 0" + ";");
            }
            oldVersion++;
        }
    }

}
