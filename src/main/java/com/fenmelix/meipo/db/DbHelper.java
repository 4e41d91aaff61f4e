package com.fenmelix.meipo.db;

import com.fenmelix.meipo.crash.CrashHandler;
import com.fenmelix.meipo.util.StringUtils;

public class DbHelper extends android.arch.persistence.db.d.a {

    /**
     * Raise this only together with a new oldVersion branch in the upgrade loop below.
     */
    private static final int DB_VERSION = 5;

    public DbHelper() {
        super(DB_VERSION);
    }

    @Override
    public void b(android.arch.persistence.db.c db) {
        operateTables(db, "");
    }

    /**
     * An empty oper creates every table. Any other oper is placed directly before each table name,
     * so "DROP TABLE " gives "DROP TABLE lgconfig". A failing table is reported and the others
     * still run.
     */
    private void operateTables(android.arch.persistence.db.c db, String oper) {
        for (Class<BaseTable> clazz : BaseTable.getTableClasses()) {
            try {
                BaseTable table = clazz.newInstance();
                if (StringUtils.isEmpty(oper)) {
                    db.c(table.getCreateSql());
                } else {
                    db.c(oper + table.getTableName());
                }
            } catch (Throwable ex) {
                CrashHandler.getInstance().handleCrash(ex, "DBHelper->operateTable()", false);
            }
        }
    }

    @Override
    public void a(android.arch.persistence.db.c db, int oldVersion, int newVersion) {
        if(oldVersion == newVersion) return;
         // Runs every step from oldVersion up to newVersion - 1, so going from 2 to 5 runs steps
         // 2, 3 and 4. Each ALTER must match its column definition in the table class.
         while(oldVersion < newVersion){
            if(oldVersion == 1){
                db.c("ALTER TABLE " + UserInfoTable.TABLE_NAME + " ADD COLUMN " + UserInfoTable.COLUMN_ONLINE_DAY + " TEXT DEFAULT 0" + ";");
                db.c("ALTER TABLE " + UserInfoTable.TABLE_NAME + " ADD COLUMN " + UserInfoTable.COLUMN_ONLINE_TIME + " TEXT DEFAULT 0" + ";");
            }else if(oldVersion == 2){
                db.c("ALTER TABLE " + UserInfoTable.TABLE_NAME + " ADD COLUMN " + UserInfoTable.COLUMN_PROXY + " TEXT DEFAULT null" + ";");
            }else if(oldVersion == 3){
                db.c("ALTER TABLE " + ConfigTable.TABLE_NAME + " ADD COLUMN " + ConfigTable.COLUMN_ISTAOBAODETAIL + " INTEGER NOT NULL DEFAULT 1" + ";");
            }else if(oldVersion == 4){
                db.c("ALTER TABLE " + UserInfoTable.TABLE_NAME + " ADD COLUMN " + UserInfoTable.COLUMN_THREE_PROXY + " INTEGER NOT NULL DEFAULT 0" + ";");
            }
            oldVersion++;
        }
    }

}
